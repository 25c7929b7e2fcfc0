/*
 * Moshi-parsed theme colors, all optional, plus a check that a color is '#' followed by six hex
 * digits, or by eight when supportsAlpha is true.
 */
package com.ixtebex.livecricketscore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.regex.Pattern

@JsonClass(generateAdapter = true)
data class ThemeJson(
    @Json(name = "backgroundColor") val backgroundColor: String? = null,
    @Json(name = "primaryColor") val primaryColor: String? = null,
    @Json(name = "secondaryColor") val secondaryColor: String? = null,
    @Json(name = "textColor") val textColor: String? = null
) {
    companion object {
        @JvmStatic
        fun isValidColor(color: String?, supportsAlpha: Boolean = false): Boolean {
            if (color == null) return false
            // Example: "#1A2B3C" passes either way, "#1A2B3C80" passes only with supportsAlpha,
            // and "1A2B3C" fails.
            return Pattern.compile(
                if (supportsAlpha) {
                    "^#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?\$"
                } else {
                    "^#[0-9A-Fa-f]{6}\$"
                }
            ).matcher(color).matches()
        }
    }
}
