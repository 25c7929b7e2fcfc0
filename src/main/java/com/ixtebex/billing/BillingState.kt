/*
 * Purchased means the state holds any subscription, expiring or not.
 */
package com.ixtebex.billing

object BillingState {
  @JvmStatic fun isPurchased(): Boolean = BillingManager.subscriptionState.value.first != null
}
