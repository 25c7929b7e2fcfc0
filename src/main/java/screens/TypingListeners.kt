/*
 * Typing-screen tap handlers; each hands one switch row from the fragment's binding, together with
 * the fragment, to SettingsSwitchItemView.toggleWithConfirmation.
 */
package screens

import android.view.View
import com.ixtebex.settings.ui.SettingsSwitchItemView
import com.ixtebex.settings.ui.TypingFragment

/** Toggles auto-correction. */
class AutoCorrectionClickListener(private val type: Int, private val fragment: TypingFragment) : (View) -> Unit {
  /**
   * Passes the row itself, not the tapped view, so the toggle acts on the auto-correction row.
   */
  override fun invoke(v: View) = SettingsSwitchItemView.toggleWithConfirmation(fragment.binding.autoCorrectionItem, fragment)
}

/** Toggles the prediction bar. */
class PredictionBarClickListener(private val type: Int, private val fragment: TypingFragment) : (View) -> Unit {
  override fun invoke(v: View) = SettingsSwitchItemView.toggleWithConfirmation(fragment.binding.predictionBarItem, fragment)
}
