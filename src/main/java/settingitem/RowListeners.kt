/*
 * Listener objects of a switch row. ChangeHandler observes the store's changes. A tap goes through
 * RowClickListener to toggleWithConfirmation, and once the user confirms, ConfirmAction saves the
 * value.
 */
package settingitem

import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import com.ixtebex.settings.ui.SettingsSwitchItemView

/** Shows a row only while the boolean that it depends on is on. */
class ChangeHandler(private val type: Int, private val item: SettingsSwitchItemView) : Observer<String> {
  override fun onChanged(value: String) {
    // Keys of other settings are ignored, so a row reacts only to the setting it depends on.
    if (value == item.visibilityDependsOn) {
      // GONE rather than INVISIBLE, so the hidden row takes no layout space.
      item.binding.switchItem.visibility =
        if (item.sharedViewModel.getBoolean(value)) View.VISIBLE else View.GONE
    }
  }
}

/** Hands a row's tap to a screen's own listener. */
class ClickForwarder(private val listener: (View) -> Unit, private val item: SettingsSwitchItemView) : View.OnClickListener {
  /**
   * Passes the row item, not the tapped view, to the screen's listener.
   */
  override fun onClick(v: View) = listener(item)
}

/** Stores the value that the user confirmed. */
class ConfirmAction(private val item: SettingsSwitchItemView, private val newValue: Boolean) : () -> Unit {
  override fun invoke() = item.saveCheckedState(newValue)
}

/** Lets a touch on the switch fall through to the row, whose click toggles it. */
class NoOpTouchListener : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean = false
}

/** Toggles the row's setting, asking first where the row says so. */
class RowClickListener(private val item: SettingsSwitchItemView, private val callback: SettingCallback) : View.OnClickListener {
  override fun onClick(v: View) = SettingsSwitchItemView.toggleWithConfirmation(item, callback)
}
