/*
 * Holds one PercentRoundedCardView, used as the toolbar binding's logoCard.
 */
package cardbinding

import com.ixtebex.common.ui.PercentRoundedCardView

class PercentCardBinding(@JvmField val card: PercentRoundedCardView)
