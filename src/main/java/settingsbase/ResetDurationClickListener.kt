/*
 * Reset button of the long-press duration dialog; it moves only the bar and the text, and nothing
 * is stored until the user saves.
 */
package settingsbase

import android.content.res.Resources
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.ixtebex.R
import com.ixtebex.settings.ui.LongPressDurationDialog

/** Returns the long-press bar and its text to the default duration. */
class ResetDurationClickListener(
  private val seekBar: SeekBar,
  private val dialog: LongPressDurationDialog,
  private val res: Resources,
  private val valueText: TextView,
) : View.OnClickListener {
  override fun onClick(v: View) {
    val duration = res.getInteger(R.integer.longpress_default)
    // Inverts the save formula with integer division: default 520, min 100 and step 50 give
    // progress 8, which save then stores as 500.
    seekBar.progress = (duration - dialog.minDuration) / dialog.step.coerceAtLeast(1)
    valueText.text = dialog.getString(R.string.longpress_value, duration)
  }
}
