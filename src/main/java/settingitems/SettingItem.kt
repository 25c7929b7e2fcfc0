/*
 * Contract of a picker row; SettingsFragment binds rows of this type to the store and passes
 * itself as clickCallback.
 */
package settingitems

import android.view.View
import host.SettingsOwner
import host.SettingsScope

/** A settings row with its own choice view, bound to one setting of the store. */
interface SettingItem {
  fun getSettingKey(): String?

  fun getView(): View

  /**
   * SettingsFragment shows this when the row's key matches the highlight argument.
   */
  fun getHighlightView(): View

  fun isExpandable(): Boolean

  fun bind(owner: SettingsOwner, vm: SettingsViewModel, scope: SettingsScope, clickCallback: SettingCallback): Boolean

  fun setDividerVisible(isVisible: Boolean)

  fun resetState()
}

fun interface SettingCallback {
  fun onSettingSelected(name: String)
}
