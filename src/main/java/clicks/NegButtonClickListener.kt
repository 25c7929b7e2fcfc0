/*
 * Holds stepSoundLevel, which both sound buttons share, and the minus button's listener.
 */
package clicks

import android.view.View
import com.ixtebex.R
import com.ixtebex.settings.ui.SoundLevelDialog
import prefs.PrefsStore

/** Lowers the sound level by one step. */
class NegButtonClickListener(private val type: Int, private val dialog: SoundLevelDialog) : View.OnClickListener {
  override fun onClick(v: View) = stepSoundLevel(dialog, -1)
}

/** Moves the sound level bar by the given steps, shows the level as the dialog does and stores it. */
fun stepSoundLevel(dialog: SoundLevelDialog, steps: Int) {
  val seekBar = dialog.binding.seekBar!!
  // SeekBar clamps progress to its range, so at either end the level stays the same yet is still
  // shown and stored again.
  seekBar.progress += steps
  val level = seekBar.progress
  // For example, 49 plus one step shows the default text, while 51 shows 51%.
  dialog.binding.levelView!!.text = if (level == 50) dialog.requireContext().getString(R.string.default_level) else "$level%"
  PrefsStore.instance.putInt("sound_level", level)
}
