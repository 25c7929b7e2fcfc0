/*
 * A no-argument callback interface and a click-listener shortcut for views.
 */
package viewutils

import android.view.View

fun interface Callback {
  fun invoke()
}

fun View.attach(listener: View.OnClickListener) = setOnClickListener(listener)
