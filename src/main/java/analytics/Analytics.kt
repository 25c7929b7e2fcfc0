/* Plain stand-in for the analytics service: writes each event to android.util.Log. */
package analytics

import android.util.Log

/**
 * Each event goes to the log at info level as its toString text.
 */
object Analytics {
  @JvmStatic fun logEvent(event: Any) {
    Log.i("Analytics", event.toString())
  }
}
