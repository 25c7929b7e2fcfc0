/*
 * Stores the speed bar's raw progress as handwriting_speed, then closes the dialog.
 */
package com.ixtebex.promoteditem

import android.view.View
import com.ixtebex.settings.ui.HandwritingSpeedDialog
import prefs.PrefsStore

/** Saves the chosen handwriting speed and closes the dialog. */
class SaveSpeedClickListener(private val type: Int, private val dialog: HandwritingSpeedDialog) : View.OnClickListener {
  override fun onClick(v: View) {
    // The progress is stored without a range check, through the shared PrefsStore that App sets
    // up.
    PrefsStore.instance.putInt("handwriting_speed", dialog.binding.speedBar.progress)
    dialog.dismiss()
  }
}
