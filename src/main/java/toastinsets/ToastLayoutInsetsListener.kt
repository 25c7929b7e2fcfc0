/*
 * Pads a toast view's bottom by the taller of the navigation bar and the keyboard, and keeps its
 * other padding.
 */
package toastinsets

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Keeps a toast's content clear of the navigation bar and the keyboard. */
class ToastLayoutInsetsListener(private val type: Int, private val activity: Activity) : OnApplyWindowInsetsListener {
  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    // With both types in one mask, the bottom is the larger of the two, so a 48 px navigation bar
    // under a 700 px keyboard gives 700.
    val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime()).bottom
    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
    return insets
  }
}
