/*
 * Maps row type codes to Java classes and resets a row's setting.
 */
package retention

import prefs.PrefsStore
import settingitem.SettingItem

object SettingsRetentionPolicy {
  /** The stored type of a row's settingType attribute value (0 boolean, 1 int, 2 string). */
  fun getSettingType(value: Int): Class<*> =
    when (value) {
      // These are primitive classes, so code 0 gives boolean.class and not Boolean; an unknown
      // code gives Void.TYPE.
      0 -> Boolean::class.javaPrimitiveType!!
      1 -> Int::class.javaPrimitiveType!!
      2 -> String::class.java
      else -> Void.TYPE
    }

  fun resetSettingToDefault(item: SettingItem) {
    item.getSettingsKey()?.let { PrefsStore.instance.reset(it) }
  }
}
