/*
 * A base activity that adds a helper to register a result contract and get a ResultLauncher back.
 */
package compatactivity

import activityresult.ResultLauncher
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

/** Base activity of the app's screens. */
open class ActivityHost : AppCompatActivity() {
  /**
   * Like registerForActivityResult, this must be called before the activity is started, usually
   * during creation.
   */
  fun <I, O> registerForResult(
    callback: ActivityResultCallback<O>,
    contract: ActivityResultContract<I, O>,
  ): ResultLauncher<I> = ResultLauncher(registerForActivityResult(contract, callback))
}
