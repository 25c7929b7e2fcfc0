/* Plain stand-in for the deep-link tracking service: writes to android.util.Log. */
package tracking

import android.content.Context
import android.util.Log

object DeepLinkTracker {
  @JvmStatic fun register(context: Context, deepLinkId: String) {
    // Only logs the id with the app's package name at info level; nothing is sent or stored.
    Log.i("DeepLinkTracker", "Registered $deepLinkId for ${context.packageName}")
  }
}
