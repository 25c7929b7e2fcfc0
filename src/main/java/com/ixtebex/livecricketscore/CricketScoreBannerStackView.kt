/*
 * Cycles one match's banner items through the primary banner view and swaps in a newer match when
 * one arrives. setNextState stores match updates as pending. While a match is showing, an update
 * waits until showNextBanner sees its newer timestamp; when the view is idle, the queue is rebuilt
 * at once. Each item's duration-over callback re-appends that item and posts the next
 * showNextBanner, so the queue rotates until the match is cleared. The other states choose a view
 * for the secondary view and drive its enter or exit animator.
 */
package com.ixtebex.livecricketscore

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import cricketscore.BannerCallback
import cricketscore.BannerItem
import cricketscore.MatchInfo
import scorebinding.CricketScoreBannerStackBinding

class CricketScoreBannerStackView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding =
        CricketScoreBannerStackBinding.inflate(LayoutInflater.from(context), this, true)

    // primaryView wraps binding.second and secondaryView wraps binding.first, and this class never
    // reassigns either.
    private var primaryView = binding.second
    private var secondaryView = binding.first

    var listener: CricketScoreListener? = null

    private var queue: List<BannerItem> = listOf()

    // Clearing the match by any path also marks the view idle, so the next MatchUpdate rebuilds
    // the queue immediately.
    private var currentMatch: MatchInfo? = null
        set(value) {
            field = value
            if (field == null) {
                idle = true
            }
        }
    private var pendingMatch: MatchInfo? = null
    // Timestamp of the last queued match; items from a match no newer than this are queued only if
    // isShown is true.
    private var lastMatchTime = 0L
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val animationHandler: Handler = Handler(Looper.getMainLooper())

    private var idle = true

    fun setShareLoading(isLoading: Boolean) {
        binding.first.setShareLoading(isLoading)
        binding.second.setShareLoading(isLoading)
    }

    fun reset() {
        // Callbacks are removed first so no posted showNextBanner runs on the cleared state.
        handler.removeCallbacksAndMessages(null)
        animationHandler.removeCallbacksAndMessages(null)
        setCurrentlyShowingMatchInfo(null)
        pendingMatch = null
        queue = listOf()
        primaryView.reset()
        secondaryView.reset()
    }

    // Example: a pending timestamp of 200 against a shown 150 rebuilds the queue and returns true;
    // with no pending match, 0 is compared and the result is false for any non-negative shown
    // timestamp.
    fun switchToNewerMatch(): Boolean {
        val pendingMatchTs = pendingMatch?.timestamp() ?: 0L
        val currentMatchTs = primaryView.currentlyShowingMatchInfo?.timestamp() ?: 0L
        return if (pendingMatchTs > currentMatchTs) {
            prepareQueue()
            true
        } else {
            false
        }
    }

    // A pending match is promoted to current before building, and currentMatch must be non-null at
    // that point or the !! throws.
    fun prepareQueue() {
        queue = listOf()
        handler.removeCallbacksAndMessages(null)
        animationHandler.removeCallbacksAndMessages(null)

        pendingMatch?.let {
            pendingMatch = null
            setCurrentlyShowingMatchInfo(it)
        }
        currentMatch!!.let {
            it.items().forEach { bannerItem ->
                if (it.timestamp() > lastMatchTime || bannerItem.isShown) {
                    queue += bannerItem
                }
            }
            lastMatchTime = it.timestamp()
            // If no banner item was queued, fall back to the first one.
            // A match info without banner items queues nothing, and nothing is shown for it.
            if (it.items().isNotEmpty() && queue.isEmpty()) {
                queue += it.items().first()
            }
        }
        if (queue.isEmpty()) {
            setCurrentlyShowingMatchInfo(null)
            return
        }
        // A lone animated item will be shown repeatedly, so its animation is started if it has
        // stopped.
        if (queue.size == 1 && queue.first().animation() != null) {
            // Restart the animation if it is not running
            if (queue.first().animation()?.isRunning == false) {
                queue.first().animation()?.start()
            }
        }

        showNextBanner()
    }

    fun showNextBanner(): Unit {
        // A newer pending match preempts the rest of the queue, and an empty queue is rebuilt from
        // the current match.
        if (switchToNewerMatch()) return
        if (queue.isEmpty()) {
            prepareQueue()
            return
        }

        val bannerItem = queue.first()
        queue = queue.drop(1)
        // The item leaves the head now and returns to the tail only on onDurationOver; onFailure
        // rebuilds the queue and onFinished clears the match, leaving the view idle.
        primaryView.show(currentMatch!!, bannerItem, object : BannerCallback {
            override fun onDurationOver() {
                queue += bannerItem
                listener?.onDurationSpent(bannerItem.duration())
                setSecondaryViewAnimation(BannerState.Transitioning)
                handler.post { showNextBanner() }
            }

            override fun onFailure() = prepareQueue()

            override fun onFinished() {
                setCurrentlyShowingMatchInfo(null)
            }
        })
    }

    private fun setCurrentlyShowingMatchInfo(value: MatchInfo?) {
        idle = value == null
        currentMatch = value
    }

    fun setNextState(state: BannerState) {
        if (state is BannerState.MatchUpdate) {
            pendingMatch = state.matchInfo
            // While a match is showing, an update is only stored, and showNextBanner later picks
            // it up through switchToNewerMatch.
            if (!idle) {
                return
            }
        }
        when (state) {
            is BannerState.MatchUpdate -> prepareQueue()
            is BannerState.Transitioning -> secondaryView.showStateView(2131428312)
            is BannerState.Empty -> secondaryView.showStateView(2131428282)
            is BannerState.Entering -> secondaryView.showStateView(2131428331)
            is BannerState.Loading -> secondaryView.showStateView(2131428335)
        }
        // A MatchUpdate falls into the else branch here, which cancels both secondary animators.
        setSecondaryViewAnimation(state)
    }

    /**
     * Starts the secondary view's animation for [BannerState.Entering] or [BannerState.Empty],
     * cancelling the other one; any other state cancels both.
     *
     * @param state: The current state of the banner transition.
     */
    private fun setSecondaryViewAnimation(state: BannerState) {
        val animationSpecs = secondaryView.animationSpecs
        when (state) {
            // The animator is recreated only when it is absent or stopped, so repeated Entering
            // states do not replace a running one.
            BannerState.Entering -> secondaryView.apply {
                exitAnimator?.cancel()
                if (enterAnimator == null || enterAnimator?.isRunning == false) {
                    enterAnimator = CricketScoreBannerView.createAnimator(
                        animationSpecs.enterSpec.startValue,
                        animationSpecs.enterSpec.endValue,
                        animationSpecs.enterSpec.duration
                    )
                }
            }
            BannerState.Empty -> secondaryView.apply {
                enterAnimator?.cancel()
                if (exitAnimator == null || exitAnimator?.isRunning == false) {
                    exitAnimator = CricketScoreBannerView.createAnimator(
                        animationSpecs.exitSpec.startValue,
                        animationSpecs.exitSpec.endValue,
                        animationSpecs.exitSpec.duration
                    )
                }
            }
            else -> {
                secondaryView.exitAnimator?.cancel()
                secondaryView.enterAnimator?.cancel()
            }
        }
    }
}
