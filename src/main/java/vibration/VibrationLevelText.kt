/*
 * Formats vibration levels for the vibration level dialog and steps its seek bar.
 */
package vibration

import android.content.Context
import android.widget.SeekBar
import android.widget.TextView
import com.ixtebex.R
import com.ixtebex.settings.ui.VibrationLevelDialog
import prefs.PrefsStore

object VibrationLevelText {
  /** The default level shows as the default-level string, any other as milliseconds. */
  @JvmStatic
  fun format(context: Context, level: Int): String =
    if (level == PrefsStore.DEFAULT_VIBRATE_LEVEL) context.getString(R.string.default_level)
    else context.getString(R.string.vibration_level_ms, level)

  /** Moves the bar by the given number of steps and shows the new level. */
  fun step(dialog: VibrationLevelDialog, seekBar: SeekBar, label: TextView, steps: Int) {
    // SeekBar clamps progress to its range, and the label reads it back after clamping, so at 98
    // of 100 a step of +5 shows 100.
    seekBar.progress += steps
    label.text = format(dialog.requireContext(), seekBar.progress)
  }
}
