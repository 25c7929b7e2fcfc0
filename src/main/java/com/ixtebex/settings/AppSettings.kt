/*
 * Gives one shared entry point for the preference store, night mode taken from the system look,
 * and config switches. Every getter reads its source again on each call, so nothing is cached
 * here.
 */
package com.ixtebex.settings

import android.content.Context
import android.content.SharedPreferences
import com.ixtebex.App
import com.ixtebex.R
import prefs.PrefsStore
import utils.EdgeToEdge
import remoteconfig.RemoteConfig

/** App-wide settings: the settings store's preferences, the look, and config switches. */
class AppSettings private constructor() {
  /**
   * Needs PrefsStore.instance, which App.onCreate sets.
   */
  val prefs: SharedPreferences
    get() = PrefsStore.instance.prefs

  val config = Config()

  fun getShowFaqMenu(): String = RemoteConfig.getString("show_faq_menu")

  class Config {
    val nightMode: Boolean
      get() = EdgeToEdge.isDarkMode(App.context)

    val themeManager = ThemeManager()
  }

  class ThemeManager {
    /**
     * Returns a new Theme on every call, always with the same day and night styles.
     */
    fun getCurrentTheme(context: Context) = Theme()
  }

  /** The app's one theme, in its day and night forms. */
  class Theme {
    fun dayThemeResId(): Int = R.style.Theme_Ixtebex_Day

    fun nightThemeResId(): Int = R.style.Theme_Ixtebex_Night
  }

  companion object {
    @JvmField val instance = AppSettings()
  }
}
