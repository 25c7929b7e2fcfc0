/*
 * Settings store for both row families: switch rows use it as SharedViewModel, picker rows as
 * SettingsViewModel, and all boolean writes end in putBoolean. Each write or reset posts its key
 * on changes, and that is how rows and screens refresh.
 */
package prefs

import android.content.Context
import com.ixtebex.R
import settingitem.SharedViewModel
import settingitems.SettingsViewModel

/** The settings store: the app's settings on SharedPreferences, with a default for each key. */
class PrefsStore(@JvmField val context: Context) : SharedViewModel(), SettingsViewModel {
  val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

  private val defaults: Map<String, Any> =
    mapOf(
      "sound_level" to 50,
      "vibrate_level" to DEFAULT_VIBRATE_LEVEL,
      "longpress_timeout" to context.resources.getInteger(R.integer.longpress_default),
      "handwriting_speed" to 1,
      "auto_capitalization" to true,
      "double_space_period" to true,
      "key_popup" to true,
      "show_suggestions" to true,
      "prediction_bar" to true,
      "next_word_prediction" to true,
      "auto_correction" to true,
      "emoji_suggestions" to true,
      "key_sound" to true,
      "vibrate_on_keypress" to true,
      "gesture_typing" to true,
      "handwriting" to true,
    )

  /**
   * A key with no stored value and no Int default reads 0; handwriting_speed reads 1 until it is
   * saved.
   */
  fun getInt(key: String): Int = prefs.getInt(key, defaults[key] as? Int ?: 0)

  override fun getBoolean(name: String): Boolean = prefs.getBoolean(name, defaults[name] as? Boolean ?: false)

  fun putInt(key: String, value: Int) {
    prefs.edit().putInt(key, value).apply()
    // Posted after the write, so an observer that reads the key sees the new value; LiveData
    // setValue must run on the main thread.
    changes.value = key
  }

  fun putBoolean(key: String, value: Boolean) {
    prefs.edit().putBoolean(key, value).apply()
    changes.value = key
  }

  fun setVibrateLevel(level: Int) = putInt("vibrate_level", level)

  override fun saveBoolean(name: String, value: Boolean) = putBoolean(name, value)

  override fun setValue(name: String, value: Boolean) = putBoolean(name, value)

  /** Drops the stored value, so the key reads its default again. */
  fun reset(key: String) {
    prefs.edit().remove(key).apply()
    changes.value = key
  }

  companion object {
    const val DEFAULT_VIBRATE_LEVEL = 20

    /**
     * Must be set before any listener or dialog uses it, or Kotlin throws on access.
     */
    @JvmStatic lateinit var instance: PrefsStore
  }
}
