/*
 * Helpers that the app's screens call to draw behind transparent system bars, pad views by the
 * bars, detect night mode and open links. enable does the window work, apply and setupWindow
 * forward to it unchanged, and setupToastWindow also makes the window background transparent.
 * openUrl goes through startActivitySafely, so a link that no app handles is only logged.
 * shouldOpenExternally sorts http and https links into the app's own host and everything else.
 */
package utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Window and link helpers of the app's screens. */
object EdgeToEdge {
  /**
   * Host that shouldOpenExternally counts as the app's own, along with every subdomain of it.
   */
  private const val APP_HOST = "keyboard.example"

  /** Draws the activity behind transparent system bars; the flags say which bars get light icons. */
  @JvmStatic
  fun enable(activity: Activity, statusBarIconsHidden: Boolean, navBarIconsHidden: Boolean) {
    val window = activity.window
    // Content now extends under the bars, so views that must stay clear of them need insets
    // padding such as applyEdgeToEdgeInsets gives.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    // The light appearance is set only when the flag is false and night mode is off; in night mode
    // both stay off, whatever the flags say.
    controller.isAppearanceLightStatusBars = !statusBarIconsHidden && !isDarkMode(activity)
    controller.isAppearanceLightNavigationBars = !navBarIconsHidden && !isDarkMode(activity)
  }

  @JvmStatic fun apply(activity: Activity, statusBarIconsHidden: Boolean, navBarIconsHidden: Boolean) =
    enable(activity, statusBarIconsHidden, navBarIconsHidden)

  @JvmStatic fun setupWindow(activity: Activity, statusBarIconsHidden: Boolean, navBarIconsHidden: Boolean) =
    enable(activity, statusBarIconsHidden, navBarIconsHidden)

  /** A window that floats like a toast: edge to edge, with nothing drawn behind its layout. */
  @JvmStatic
  fun setupToastWindow(activity: Activity) {
    enable(activity, false, false)
    activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }

  /** Pads the view by the system bars, so its content stays clear of them. */
  @JvmStatic
  fun applyEdgeToEdgeInsets(view: View) {
    // This replaces any insets listener the view had, and it overwrites the view's own padding
    // instead of adding to it.
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
      insets
    }
  }

  /**
   * Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES counts, so an undefined night mode
   * reads as not dark.
   */
  @JvmStatic
  fun isDarkMode(context: Context): Boolean =
    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

  /** Opens the url in the app that handles it. */
  @JvmStatic
  fun openUrl(activity: Activity, url: String) {
    startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }

  @JvmStatic
  fun startActivitySafely(activity: Activity, intent: Intent) {
    // A url that no app handles ends in the catch, where it is logged at debug level and the
    // caller is not told.
    try {
      activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      logging.AppLog.debug("No app for %s", intent)
    }
  }

  /** Adds the deep-link id to the url as the query parameter deeplink_id. */
  @JvmStatic
  fun buildUrlWithDeepLinkId(context: Context, url: String, deepLinkId: String): String =
    Uri.parse(url).buildUpon().appendQueryParameter("deeplink_id", deepLinkId).build().toString()

  /** Web links outside the app's own host (and its subdomains) open outside the app. */
  @JvmStatic
  fun shouldOpenExternally(url: String): Boolean {
    val uri = Uri.parse(url)
    // Lowercasing lets mixed-case hosts match; a url without a host gives false before its scheme
    // is looked at.
    val host = uri.host?.lowercase() ?: return false
    if (uri.scheme != "http" && uri.scheme != "https") return false
    // The leading dot keeps lookalikes out: help.keyboard.example stays in the app, while
    // mykeyboard.example and other.example open outside.
    return host != APP_HOST && !host.endsWith(".$APP_HOST")
  }
}
