/*
 * On each click, finds the dialog's seek bar and status text and steps the vibration level up by
 * one.
 */
package adapters

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.ixtebex.R
import com.ixtebex.settings.ui.VibrationLevelDialog
import vibration.VibrationLevelText

/** Raises the vibration level by one step. */
class VibrationPosClickListener(private val type: Int, private val dialog: VibrationLevelDialog) : View.OnClickListener {
  override fun onClick(v: View) {
    // requireView throws when the dialog has no view, so this works only while the dialog is
    // shown.
    val view = dialog.requireView()
    VibrationLevelText.step(dialog, view.findViewById<SeekBar>(R.id.seek_bar), view.findViewById<TextView>(R.id.status), 1)
  }
}
