/*
 * Holds the premium screen's views: a single plan option, the monthly and yearly pair with the
 * subscribe button, and the whole subscription page.
 */
package bindings

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtebex.R

class PlanOptionBinding(@JvmField val root: View, @JvmField val nameView: TextView, @JvmField val priceView: TextView) {
  companion object {
    /**
     * Looks up plan_name and plan_price under the given root; a missing id fails the constructor's
     * non-null check.
     */
    @JvmStatic
    fun bind(root: View) = PlanOptionBinding(root, root.findViewById(R.id.plan_name), root.findViewById(R.id.plan_price))
  }
}

class PlanSetBinding(
  @JvmField val root: ConstraintLayout,
  @JvmField val monthlyOption: PlanOptionBinding,
  @JvmField val subscribeButton: Button,
  @JvmField val yearlyOption: PlanOptionBinding,
  @JvmField val savingsView: TextView,
)

/**
 * Whether plansLayout.yearlyOption.root is selected is what SubscribeClickListener reads to choose
 * the yearly plan.
 */
class SubscriptionBinding(
  @JvmField val root: ConstraintLayout,
  @JvmField val dividerView: View,
  @JvmField val titleView: TextView,
  @JvmField val unsubscribeButton: SingleViewBinding,
  @JvmField val billingInfoView: TextView,
  @JvmField val plansLayout: PlanSetBinding,
  @JvmField val trialNoteView: TextView,
  @JvmField val statusView: TextView,
  @JvmField val trialStatusView: TextView,
)
