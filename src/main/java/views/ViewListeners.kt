/*
 * Java-callable wrappers that set a view's click listener or its window-insets listener.
 */
package views

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/** Attaches click and window-insets listeners to views. */
object ViewListeners {
  /**
   * setOnClickListener replaces any earlier listener and makes the view clickable; setClickAction
   * and setSelectAction only forward here.
   */
  @JvmStatic fun setClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

  @JvmStatic fun setClickAction(view: View, listener: View.OnClickListener) = setClickListener(view, listener)

  @JvmStatic fun setSelectAction(view: View, listener: View.OnClickListener) = setClickListener(view, listener)

  @JvmStatic
  fun applyInsets(view: View, listener: OnApplyWindowInsetsListener) =
    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
