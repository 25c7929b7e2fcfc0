/*
 * Runs the given Callback on every click, whatever view was clicked.
 */
package clicklisteners

import android.view.View
import viewutils.Callback

class ListenerAdapter(private val type: Int, private val callback: Callback) : View.OnClickListener {
  override fun onClick(v: View) = callback.invoke()
}
