/*
 * Click listeners for a toolbar. One finishes the activity behind the toolbar's context. The other
 * opens a popup menu and passes the tapped item to the toolbar's listener.
 */
package toolbaractions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.PopupMenu
import com.ixtebex.common.ui.toolbar.DeshToolbar

/** The back button: finishes the toolbar's activity. */
class ToolbarListener(private val context: Context) : View.OnClickListener {
  override fun onClick(v: View) {
    var c = context
    // Unwraps ContextWrapper layers until an Activity turns up; a context with no activity
    // underneath finishes nothing.
    while (c !is Activity && c is ContextWrapper) c = c.baseContext
    (c as? Activity)?.finish()
  }
}

/** The menu button: shows the menu as a popup and hands the tapped item to the toolbar's listener. */
class MenuListener(private val toolbar: DeshToolbar, private val menuResId: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    val popup = PopupMenu(v.context, v)
    popup.inflate(menuResId)
    popup.setOnMenuItemClickListener { toolbar.menuItemClickListener(it) }
    popup.show()
  }
}
