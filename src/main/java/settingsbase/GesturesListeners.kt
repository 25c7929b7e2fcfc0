/*
 * Gestures-screen listeners: one opens the handwriting speed dialog, and the other refreshes the
 * screen when that speed's key is posted.
 */
package settingsbase

import android.view.View
import com.ixtebex.settings.ui.GesturesFragment
import com.ixtebex.settings.ui.HandwritingSpeedDialog
import kotlin.jvm.internal.FunctionBase

/** Opens the handwriting speed dialog. */
class OpenHandwritingSpeedListener(private val fragment: GesturesFragment) : (View) -> Unit {
  override fun invoke(v: View) = HandwritingSpeedDialog().show(fragment.childFragmentManager, "handwriting_speed")
}

/** Refreshes the gestures screen when the handwriting speed changes. */
class SettingsObserver(private val type: Int, private val fragment: GesturesFragment) : FunctionBase<Unit>, (Any?) -> Unit {
  /**
   * One parameter, matching invoke, as FunctionBase reports it.
   */
  override val arity: Int = 1

  override fun invoke(key: Any?) {
    // Any other key leaves the screen as it is.
    if (key == "handwriting_speed") fragment.onResume()
  }
}
