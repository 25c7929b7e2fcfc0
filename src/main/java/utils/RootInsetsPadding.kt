/*
 * A WindowInsetsCallback block that pads the stored root, not the view it is passed, by the insets
 * alone, replacing the root's own padding.
 */
package utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** Pads a screen's root by the insets that it is handed. */
class RootInsetsPadding(private val root: View) : (View, Insets, Insets, WindowInsetsCompat) -> Unit {
  override fun invoke(view: View, insets: Insets, initialPadding: Insets, windowInsets: WindowInsetsCompat) =
    root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
}
