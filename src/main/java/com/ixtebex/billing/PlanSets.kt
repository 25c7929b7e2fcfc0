/*
 * Gives the named plan sets from config JSON, falling back to the built-in defaults.
 */
package com.ixtebex.billing

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import remoteconfig.RemoteConfig

/** The named plan sets: from the config value subscription_plan_sets, else the defaults. */
object PlanSets {
  @JvmField
  val defaults: Map<String, SubscriptionPlanSet> =
    mapOf(
      "default" to
        SubscriptionPlanSet(
          SubscriptionPlanSet.SubscriptionPlan("premium_yearly", "₹999/year", "₹83/month", "Yearly", "30%"),
          SubscriptionPlanSet.SubscriptionPlan("premium_monthly", "₹119/month", "₹119/month", "Monthly", null),
        )
    )

  @JvmField val parser = Parser()

  /**
   * Parses the config again on every call, so a config change shows on the next call. Blank text,
   * JSON null or malformed text all give the defaults.
   */
  fun current(): Map<String, SubscriptionPlanSet> = parser.parse(RemoteConfig.getString("subscription_plan_sets")) ?: defaults

  class Parser {
    private val adapter =
      Moshi.Builder().build().adapter<Map<String, SubscriptionPlanSet>>(
        Types.newParameterizedType(Map::class.java, String::class.java, SubscriptionPlanSet::class.java)
      )

    /** Null when the text is missing or is not a JSON object of plan sets. */
    fun parse(json: String?): Map<String, SubscriptionPlanSet>? =
      if (json.isNullOrBlank()) null else try {
        // Any exception thrown while reading, such as one from a malformed object, is caught below
        // and gives null.
        adapter.fromJson(json)
      } catch (e: Exception) {
        null
      }
  }
}
