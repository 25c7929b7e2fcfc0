/*
 * A view tap function that shows the vibration level dialog in the fragment's child fragment
 * manager, tagged vibration_level.
 */
package listeners

import android.view.View
import com.ixtebex.settings.ui.VibrationLevelDialog
import com.ixtebex.settings.ui.VibrationSoundFragment

/** Opens the vibration level dialog. */
class VibrationItemClickListener(private val type: Int, private val fragment: VibrationSoundFragment) : (View) -> Unit {
  override fun invoke(v: View) = VibrationLevelDialog().show(fragment.childFragmentManager, "vibration_level")
}
