/*
 * Sets App.context and PrefsStore.instance at startup; reading the lateinit context before
 * onCreate throws.
 */
package com.ixtebex

import android.app.Application
import android.content.Context
import prefs.PrefsStore

/** The application: holds the context that app-wide helpers (toasts, settings, config) use. */
class App : Application() {
  override fun onCreate() {
    super.onCreate()
    context = this
    PrefsStore.instance = PrefsStore(this)
  }

  companion object {
    @JvmStatic lateinit var context: Context
  }
}
