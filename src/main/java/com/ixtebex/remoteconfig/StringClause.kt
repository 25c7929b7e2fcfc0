/*
 * Deserialized from JSON with short keys, this clause tests a string user property against a list
 * of values with one operator, optionally ignoring case. It matches when at least one value
 * satisfies the operator.
 */
package com.ixtebex.remoteconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import targeting.ClipScrollCallback
import targeting.Clause
import targeting.StringOperator
import targeting.UserProperty

@JsonClass(generateAdapter = true)
internal data class StringClause(
    @Json(name = "p")
    override val property: String,
    @Json(name = "op")
    val operator: StringOperator,
    @Json(name = "v")
    val values: List<String>,
    @Json(name = "not")
    override val negate: Boolean = false,
    @Json(name = "ci")
    val caseInsensitive: Boolean = false,
) : Clause() {
  override fun matches(property: UserProperty?): Boolean {
    // A null property or one of any other type never matches.
    if (property?.type != ClipScrollCallback.STRING) return false
    // A raw value that is not a String also gives false, even when the type tag says STRING.
    return (property.value.raw as? String)?.let { propertyValue ->
      when (operator) {
        StringOperator.STARTS_WITH -> values.any { propertyValue.startsWith(it, ignoreCase = caseInsensitive) }
        StringOperator.ENDS_WITH -> values.any { propertyValue.endsWith(it, ignoreCase = caseInsensitive) }
        StringOperator.CONTAINS -> values.any { propertyValue.contains(it, ignoreCase = caseInsensitive) }
        // IN is an equality test. For example, "abc" matches ["x", "ABC"] only when
        // caseInsensitive is true.
        StringOperator.IN -> values.any { it.equals(propertyValue, ignoreCase = caseInsensitive) }
      }
    } ?: return false
  }
}
