/*
 * Shows a toast through App.context, so callers need no context.
 */
package utils

import android.widget.Toast
import com.ixtebex.App

/** Shows a toast from anywhere in the app. */
object Toasts {
  @JvmStatic fun show(message: String, duration: Int) = Toast.makeText(App.context, message, duration).show()
}
