/*
 * Runs the base activity setup, then sets activity_settings as its whole content.
 */
package com.ixtebex.settings

import android.os.Bundle
import com.ixtebex.R
import compatactivity.ActivityHost

/** The app's start: hosts the settings screens; the navigation graph begins at the home screen. */
class SettingsActivity : ActivityHost() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings)
  }
}
