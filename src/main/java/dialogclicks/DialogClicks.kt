/*
 * Click listeners for the handwriting speed dialog: one closes it without saving, the other
 * restores the default speed on screen only.
 */
package dialogclicks

import android.view.View
import com.ixtebex.handwriting.HandwritingCanvas.HandwritingSpeed
import com.ixtebex.settings.ui.HandwritingSpeedDialog

/** Closes the dialog without saving. */
class DismissClickListener(private val type: Int, private val dialog: HandwritingSpeedDialog) : View.OnClickListener {
  override fun onClick(v: View) = dialog.dismiss()
}

/** Returns the bar and the description to the default speed. */
class ResetSpeedClickListener(private val type: Int, private val dialog: HandwritingSpeedDialog) : View.OnClickListener {
  override fun onClick(v: View) {
    // NORMAL has id 1, so the bar moves to progress 1; nothing is stored until
    // SaveSpeedClickListener runs.
    dialog.binding.speedBar.progress = HandwritingSpeed.DEFAULT.id
    dialog.binding.speedDescription.text = HandwritingSpeed.DEFAULT.title
  }
}
