/*
 * Plain stand-in for the billing service, which isn't rebuilt here. It answers unpaid: no
 * subscription, and a trial count of tries left. Subscribing buys nothing and says so. Only a
 * test's own call to setSubscriptionForTest gives a subscription.
 */
package com.ixtebex.billing

import billingui.BillingPage
import android.app.Activity
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLog

/**
 * Owns the only writable subscription state; others read it through subscriptionState, and
 * setSubscriptionForTest is its only writer.
 */
object BillingManager {
  /**
   * The number of trial tries the state starts with, and which every test reset restores.
   */
  const val TRIAL_TRIES = 20

  private val state = MutableStateFlow<Pair<Subscription?, Int>>(null to TRIAL_TRIES)

  /** The current subscription (null when unpaid) and the trial tries left. */
  @JvmField val subscriptionState: StateFlow<Pair<Subscription?, Int>> = state

  @JvmStatic
  fun onPageShown(page: BillingPage) {
    // Only logs the page; the state is left untouched.
    AppLog.debug("Billing page shown: %s", page)
  }

  /** Billing isn't available here: nothing is bought. */
  @JvmStatic
  fun subscribe(activity: Activity, plan: SubscriptionPlanSet.SubscriptionPlan?) {
    // Shows a long toast on the given activity; neither the plan nor the state is touched.
    Toast.makeText(activity, "Billing is not available: nothing was bought", Toast.LENGTH_LONG).show()
  }

  @JvmStatic
  fun unsubscribe(activity: Activity) {
    Toast.makeText(activity, "Billing is not available: nothing to cancel", Toast.LENGTH_LONG).show()
  }

  @VisibleForTesting
  fun setSubscriptionForTest(subscription: Subscription?) {
    // Replaces the whole pair, so the trial count also goes back to TRIAL_TRIES.
    state.value = subscription to TRIAL_TRIES
  }
}
