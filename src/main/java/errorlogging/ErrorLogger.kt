/* Plain stand-in for the error-reporting service: writes to android.util.Log. */
package errorlogging

import android.util.Log

class ErrorLogger {
  fun logException(e: Throwable) {
    // Logs at error level under the ErrorLogger tag, with the stack trace.
    Log.e("ErrorLogger", "Reported", e)
  }
}
