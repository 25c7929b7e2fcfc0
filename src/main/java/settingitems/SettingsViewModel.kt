/*
 * Boolean read and write used by picker rows; PrefsStore implements both on its preferences.
 */
package settingitems

/** The store that picker rows read and write. */
interface SettingsViewModel {
  fun getBoolean(name: String): Boolean

  fun setValue(name: String, value: Boolean)

  companion object {
    fun isVisible(name: String): Boolean = true
  }
}
