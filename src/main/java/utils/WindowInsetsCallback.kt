/*
 * Lets a block pad a view by the chosen insets types, measured from the padding the view had
 * before any insets arrived.
 */
package utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Hands the insets of the given types (a WindowInsetsCompat.Type mask) to the block, with the
 * view's padding from before the first call.
 */
class WindowInsetsCallback(
  private val types: Int,
  private val block: (view: View, insets: Insets, initialPadding: Insets, windowInsets: WindowInsetsCompat) -> Unit,
) : OnApplyWindowInsetsListener {
  private var initialPadding: Insets? = null

  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    // The padding is captured once and kept: with top padding 16 and a 24 px status bar, a block
    // that adds both sets 40, and later calls still hand it 16.
    val padding = initialPadding ?: Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    initialPadding = padding
    block(view, insets.getInsets(types), padding, insets)
    return insets
  }
}
