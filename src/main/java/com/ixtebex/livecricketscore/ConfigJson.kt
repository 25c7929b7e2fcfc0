/*
 * Moshi-parsed config where theme is required, missing assets become an empty list and a missing
 * last_updated_time becomes 0.
 */
package com.ixtebex.livecricketscore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigJson(
    @Json(name = "assets") val assetsUrls: List<String> = emptyList(),
    @Json(name = "theme") val themeJson: ThemeJson,
    @Json(name = "last_updated_time") val lastUpdatedTime: Long = 0
)
