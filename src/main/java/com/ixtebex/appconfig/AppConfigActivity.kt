/*
 * Reads config names from the launch uri and shows their values as text.
 */
package com.ixtebex.appconfig

import android.os.Bundle
import android.widget.TextView
import compatactivity.ActivityHost
import remoteconfig.RemoteConfig

/**
 * Shows the app's configuration values as "name = value" lines: those named in the uri's query
 * parameters, or all of them when there are none. It changes nothing.
 */
class AppConfigActivity : ActivityHost() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // No uri, or a uri with no query, means every default key is shown. Only parameter names
    // count: for example, ?a&b=1 shows a and b.
    val asked = intent.data?.queryParameterNames.orEmpty()
    val names = asked.ifEmpty { RemoteConfig.defaults.keys }
    setContentView(TextView(this).apply { text = names.joinToString("\n") { "$it = ${RemoteConfig.getString(it)}" } })
  }
}
