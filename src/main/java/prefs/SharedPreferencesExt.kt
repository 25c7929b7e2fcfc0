/*
 * Writes one boolean with apply, without posting to any PrefsStore changes observer.
 */
package prefs

import android.content.SharedPreferences

fun SharedPreferences.putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()
