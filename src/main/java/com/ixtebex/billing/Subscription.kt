package com.ixtebex.billing

/** A subscription as the billing service reports it. */
data class Subscription(
  val productId: String,
  val token: String,
  val isExpiringInApp: Boolean,
  val isAcknowledgedInApp: Boolean,
  val hasSyncedWithServer: Boolean?,
  val isValidatedInServer: Boolean,
  val nextBillingDate: Long?,
  val isExpiringInServer: Boolean?,
) {
  /** The server's word wins over the app's where the server has one. */
  fun isExpiring(): Boolean = isExpiringInServer ?: isExpiringInApp

  /** The plan of the configured plan sets that this subscription bought, or null. */
  fun getPlan(): SubscriptionPlanSet.SubscriptionPlan? =
    PlanSets.current().values
      .flatMap { listOf(it.monthlyPlan, it.yearlyPlan) }
      .firstOrNull { it.productId == productId }
}
