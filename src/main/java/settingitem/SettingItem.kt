/*
 * Contract of a switch row bound to the store; SettingsFragment finds rows of this type in its
 * layout and binds them.
 */
package settingitem

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/** A settings row bound to one setting of the store. */
interface SettingItem {
  fun getSettingsKey(): String?

  val view: View
  /**
   * SettingsFragment makes this visible when the row's key matches the fragment's highlight
   * argument.
   */
  val highlightView: View

  fun bind(activity: FragmentActivity, sharedViewModel: SharedViewModel, lifecycleOwner: LifecycleOwner, callback: SettingCallback): Boolean

  fun setIconVisible(visible: Boolean)

  fun resetSetting()

  fun hasPendingChange(): Boolean
}

fun interface SettingCallback {
  fun onSettingChanged(name: String)
}
