/*
 * Holds click and change callbacks for the sound and vibration screen and for the typing screen,
 * written as Kotlin function objects.
 */
package callbacks

import android.view.View
import com.ixtebex.R
import com.ixtebex.settings.ui.SoundLevelDialog
import com.ixtebex.settings.ui.TypingFragment
import com.ixtebex.settings.ui.VibrationSoundFragment

/** Opens the sound level dialog. */
class SoundItemClickListener(private val type: Int, private val fragment: VibrationSoundFragment) : (View) -> Unit {
  /**
   * Shown on the fragment's child fragment manager under the tag sound_level.
   */
  override fun invoke(v: View) = SoundLevelDialog().show(fragment.childFragmentManager, "sound_level")
}

/** Receives each settings change of the typing screen and refreshes the long-press subtitle. */
class TypingSettingsCallback(private val type: Int, private val fragment: TypingFragment) : (Any?) -> Unit {
  override fun invoke(key: Any?) {
    // Every other key is ignored; the subtitle shows the stored timeout through the string's
    // format argument.
    if (key == "longpress_timeout") {
      fragment.binding.longPressItem.setSubTitle(
        fragment.requireContext().getString(R.string.settings_item_longpress_subtitle, fragment.getPrefs().getInt("longpress_timeout"))
      )
    }
  }
}
