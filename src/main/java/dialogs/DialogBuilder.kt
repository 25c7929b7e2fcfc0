/*
 * Wraps an AlertDialog that is created at once, so the message and buttons are set on the dialog
 * itself before show.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** An alert dialog filled step by step. */
class DialogBuilder private constructor(@JvmField val alertDialog: AlertDialog) {
  fun setMessage(message: CharSequence) = alertDialog.setMessage(message)

  /**
   * which is one of the DialogInterface.BUTTON_ constants; setting the same one again replaces
   * that button.
   */
  fun addButton(text: CharSequence, which: Int, listener: DialogInterface.OnClickListener) =
    alertDialog.setButton(which, text, listener)

  fun show() = alertDialog.show()

  companion object {
    @JvmStatic fun create(context: Context) = DialogBuilder(AlertDialog.Builder(context).create())
  }
}
