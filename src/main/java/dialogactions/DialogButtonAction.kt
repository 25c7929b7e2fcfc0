/*
 * Lets any function run as a dialog button's listener, ignoring which dialog and which button
 * called it.
 */
package dialogactions

import android.content.DialogInterface

/** Runs an action when its dialog button is pressed. */
class DialogButtonAction(private val type: Int, private val action: () -> Unit) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) = action()
}
