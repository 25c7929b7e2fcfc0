/*
 * Collects billing's subscription state into the premium screen's PlanCollector. Collection runs
 * while the view is started, is cancelled below that state, and restarts with the StateFlow's
 * latest pair.
 */
package billingui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixtebex.billing.Subscription
import com.ixtebex.billing.SubscriptionFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** Collects the subscription state into the premium screen while its view is started. */
class CollectPlansBlock(
  private val fragment: SubscriptionFragment,
  private val subscriptionState: StateFlow<Pair<Subscription?, Int>>,
  private val collector: PlanCollector,
  private val unused: Any?,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Read at construction, so build the block only once the fragment's view exists.
   */
  private val viewLifecycle = fragment.viewLifecycleOwner.lifecycle

  override suspend fun invoke(scope: CoroutineScope) =
    viewLifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { subscriptionState.collect(collector) }
}
