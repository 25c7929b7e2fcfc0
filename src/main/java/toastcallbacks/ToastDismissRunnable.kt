/*
 * Finishes the given activity when run, closing the toast screen.
 */
package toastcallbacks

import android.app.Activity

/** Closes a toast screen. */
class ToastDismissRunnable(private val type: Int, private val activity: Activity) : Runnable {
  override fun run() = activity.finish()
}
