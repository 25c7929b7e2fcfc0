/*
 * Click-listener shortcuts for views, one of which drops taps that come too soon after the last
 * one.
 */
package utils

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_MS = 500L

/** Runs the action on a click, ignoring clicks that follow the last one within half a second. */
fun View.setDebouncedClickListener(action: (View) -> Unit) {
  var last = 0L
  setOnClickListener {
    val now = SystemClock.elapsedRealtime()
    // A dropped click leaves last unchanged, so taps at 1000, 1300 and 1600 ms run the action at
    // 1000 and 1600.
    if (last == 0L || now - last >= DEBOUNCE_MS) {
      last = now
      action(it)
    }
  }
}

fun View.setSimpleClickListener(action: (View) -> Unit) = setOnClickListener(action)
