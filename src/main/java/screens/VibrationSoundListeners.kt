/*
 * Listeners of the vibration and sound screen and of its level dialogs. The done button writes the
 * seek bar position to PrefsStore. The changed key then reaches VibrationSoundSettingsCallback,
 * which reruns the fragment's onResume for the two level keys and ignores all other keys.
 */
package screens

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.ixtebex.settings.ui.SoundLevelDialog
import com.ixtebex.settings.ui.VibrationLevelDialog
import com.ixtebex.settings.ui.VibrationSoundFragment
import prefs.PrefsStore
import vibration.VibrationLevelText

/** Refreshes the sound and vibration subtitles when their levels change. */
class VibrationSoundSettingsCallback(private val fragment: VibrationSoundFragment) : (Any?) -> Unit {
  override fun invoke(key: Any?) {
    // onResume() rebuilds both subtitles from the store.
    if (key == "vibrate_level" || key == "sound_level") fragment.onResume()
  }
}

/** Closes the sound level dialog. */
class SoundLevelDoneClickListener(private val dialog: SoundLevelDialog) : View.OnClickListener {
  override fun onClick(v: View) = dialog.dismiss()
}

/** Lowers the vibration level by one step. */
class VibrationNegClickListener(
  private val textView: TextView,
  private val dialog: VibrationLevelDialog,
  private val seekBar: SeekBar,
) : View.OnClickListener {
  /**
   * Moves one step down through VibrationLevelText, which is given the dialog, the bar and the
   * text together.
   */
  override fun onClick(v: View) = VibrationLevelText.step(dialog, seekBar, textView, -1)
}

/** Stores the vibration level and closes the dialog. */
class VibrationDoneClickListener(
  private val seekBar: SeekBar,
  private val textView: TextView,
  private val dialog: VibrationLevelDialog,
  private val doneButton: View,
) : View.OnClickListener {
  override fun onClick(v: View) {
    // putInt posts vibrate_level, so the screen's subtitle refreshes through
    // VibrationSoundSettingsCallback.
    PrefsStore.instance.setVibrateLevel(seekBar.progress)
    dialog.dismiss()
  }
}
