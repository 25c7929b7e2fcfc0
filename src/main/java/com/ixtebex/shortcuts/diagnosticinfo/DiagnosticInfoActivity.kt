/*
 * Reads the app's package info and the device's build values once, then shows them as five lines
 * of text.
 */
package com.ixtebex.shortcuts.diagnosticinfo

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import compatactivity.ActivityHost

/** Shows the app's diagnostic facts: its version, the Android release and the device. */
class DiagnosticInfoActivity : ActivityHost() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Looks up this app's own package, with no extra flags.
    val info = packageManager.getPackageInfo(packageName, 0)
    // getLongVersionCode gives the full long version code on newer releases and the int version
    // code on older ones.
    val facts =
      listOf(
        "Version name: ${info.versionName}",
        "Version code: ${PackageInfoCompat.getLongVersionCode(info)}",
        "Android release: ${Build.VERSION.RELEASE}",
        "SDK level: ${Build.VERSION.SDK_INT}",
        "Device model: ${Build.MANUFACTURER} ${Build.MODEL}",
      )
    setContentView(TextView(this).apply { text = facts.joinToString("\n") })
  }
}
