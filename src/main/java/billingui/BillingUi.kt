/*
 * Wires the premium screen's clicks and its state to billing. PlanCollector passes each pair of
 * subscription and trial tries left to the fragment. The monthly and yearly listeners only change
 * which plan the fragment shows as chosen. SubscribeClickListener later reads which option is
 * selected and asks billing for that plan.
 */
package billingui

import android.text.style.ClickableSpan
import android.view.View
import com.ixtebex.R
import com.ixtebex.billing.BillingManager
import com.ixtebex.billing.PlanSets
import com.ixtebex.billing.Subscription
import com.ixtebex.billing.SubscriptionFragment
import com.ixtebex.billing.SubscriptionPlanSet
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.FlowCollector
import utils.EdgeToEdge
import remoteconfig.RemoteConfig

enum class BillingPage { PREMIUM_PAGE }

/** Shows each subscription state that billing reports. */
class PlanCollector(private val fragment: SubscriptionFragment) : FlowCollector<Pair<Subscription?, Int>> {
  /**
   * first is the subscription, or null when unpaid; second is the number of trial tries left.
   */
  override suspend fun emit(value: Pair<Subscription?, Int>) = fragment.updateSubscriptionState(value.first, value.second)
}

class SelectMonthlyListener(private val fragment: SubscriptionFragment, private val planSet: SubscriptionPlanSet) :
  View.OnClickListener {
  override fun onClick(v: View) = fragment.updatePlan(planSet.monthlyPlan)
}

class SelectYearlyListener(private val fragment: SubscriptionFragment, private val type: Int, private val planSet: SubscriptionPlanSet) :
  View.OnClickListener {
  override fun onClick(v: View) = fragment.updatePlan(planSet.yearlyPlan)
}

/** Asks billing to subscribe to the selected plan. */
class SubscribeClickListener(private val type: Int, private val fragment: SubscriptionFragment) : View.OnClickListener {
  override fun onClick(v: View) {
    val plans = fragment.binding.plansLayout
    // The plan set is looked up by the name held in current_subscription_plan_set; a name absent
    // from the map gives a null set, and so a null plan.
    val planSet = PlanSets.current()[RemoteConfig.getString("current_subscription_plan_set")]
    // Yearly when the yearly option's root is selected, otherwise monthly.
    BillingManager.subscribe(fragment.requireActivity(), if (plans.yearlyOption.root.isSelected) planSet?.yearlyPlan else planSet?.monthlyPlan)
  }
}

/** Asks billing to cancel the subscription. */
class UnsubscribeClickListener(private val type: Int, private val fragment: SubscriptionFragment) : View.OnClickListener {
  override fun onClick(v: View) = BillingManager.unsubscribe(fragment.requireActivity())
}

/** The "Terms of Service" words: open the terms page. */
class TermsSpan(private val fragment: WeakReference<SubscriptionFragment>) : ClickableSpan() {
  override fun onClick(widget: View) {
    // Returns quietly when the fragment has been collected or is detached from its activity.
    val activity = fragment.get()?.activity ?: return
    EdgeToEdge.openUrl(activity, activity.getString(R.string.terms_url))
  }
}
