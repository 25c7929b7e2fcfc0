/*
 * Helpers that hand type lookup to SettingsRetentionPolicy and a picker row's reset to PrefsStore.
 */
package settingutils

import prefs.PrefsStore
import retention.SettingsRetentionPolicy
import settingitems.SettingItem

/** The stored type of a row's settingType attribute value, as SettingsRetentionPolicy maps it. */
fun settingTypeFromValue(value: Int): Class<out Any?>? = SettingsRetentionPolicy.getSettingType(value)

fun SettingItem.resetItemState() {
  // A row with no key resets nothing.
  getSettingKey()?.let { PrefsStore.instance.reset(it) }
}
