/*
 * A CardView whose corner radius is recomputed from radiusPercent every time its size changes.
 */
package com.ixtebex.common.ui

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** A card whose corner radius is a percent of its shorter side (50 makes a circle). */
class PercentRoundedCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
  var radiusPercent = 50f

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // For 200 by 120 at 50 percent, the radius is 60, so the two short sides become half circles.
    radius = minOf(w, h) * radiusPercent / 100f
  }
}
