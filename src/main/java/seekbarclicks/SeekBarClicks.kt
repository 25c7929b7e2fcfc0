/*
 * Buttons of the long-press duration dialog; only the save button writes to PrefsStore, which then
 * posts longpress_timeout.
 */
package seekbarclicks

import android.view.View
import android.widget.SeekBar
import com.ixtebex.settings.ui.LongPressDurationDialog
import prefs.PrefsStore

/** Saves the duration that the bar shows and closes the dialog. */
class SaveDurationClickListener(private val dialog: LongPressDurationDialog, private val type: Int, private val seekBar: SeekBar) :
  View.OnClickListener {
  override fun onClick(v: View) {
    // Stores minDuration + progress × step, with a step below 1 counted as 1; for example min 100,
    // step 50 and progress 4 store 300.
    PrefsStore.instance.putInt("longpress_timeout", dialog.minDuration + seekBar.progress * dialog.step.coerceAtLeast(1))
    dialog.dismiss()
  }
}

/** Closes the dialog without saving. */
class CancelDurationClickListener(private val type: Int, private val dialog: LongPressDurationDialog) : View.OnClickListener {
  override fun onClick(v: View) = dialog.dismiss()
}
