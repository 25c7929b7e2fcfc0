/*
 * Wraps an AndroidX result launcher, so callers start the registered contract through launch.
 */
package activityresult

import androidx.activity.result.ActivityResultLauncher

/** Starts the activity of a registered result contract. */
class ResultLauncher<I>(private val launcher: ActivityResultLauncher<I>) {
  fun launch(input: I) = launcher.launch(input)
}
