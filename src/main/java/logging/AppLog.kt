/* Plain stand-in for the app's logging service: writes to android.util.Log. */
package logging

import android.util.Log

object AppLog {
  private var tag = "App"

  /**
   * Sets the one shared tag for all later logs from any caller, and returns AppLog for chaining.
   */
  fun tag(tag: String): AppLog = apply { this.tag = tag }

  fun debug(format: String, vararg args: Any?) {
    Log.d(tag, String.format(format, *args))
  }
}
