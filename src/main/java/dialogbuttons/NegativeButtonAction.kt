/*
 * Only dismisses the dialog it is attached to, whichever button was pressed.
 */
package dialogbuttons

import android.content.DialogInterface

/** Closes the dialog and changes nothing. */
class NegativeButtonAction : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
