/*
 * A view tap function that shows the long-press duration dialog in the fragment's child fragment
 * manager, tagged long_press_duration.
 */
package longpress

import android.view.View
import com.ixtebex.settings.ui.LongPressDurationDialog
import com.ixtebex.settings.ui.TypingFragment

/** Opens the long-press duration dialog. */
class LongPressClickListener(private val type: Int, private val fragment: TypingFragment) : (View) -> Unit {
  override fun invoke(v: View) = LongPressDurationDialog().show(fragment.childFragmentManager, "long_press_duration")
}
