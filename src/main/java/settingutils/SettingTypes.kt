package settingutils

import prefs.PrefsStore
import settingitems.SettingItem

/** The stored type of a row's settingType attribute value (0 boolean, 1 int, 2 string). */
fun settingTypeFromValue(value: Int): Class<out Any?>? =
  when (value) {
    0 -> Boolean::class.javaPrimitiveType
    1 -> Int::class.javaPrimitiveType
    2 -> String::class.java
    else -> null
  }

fun SettingItem.resetItemState() {
  getSettingKey()?.let { PrefsStore.instance.reset(it) }
}
