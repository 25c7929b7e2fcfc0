/*
 * Paints a translucent filled background and, on request, pulses the view by scaling it while
 * animating a width value. startPulse builds one AnimatorSet and keeps it in animatorSet.
 * onDetachedFromWindow cancels that set and clears it, so a later startPulse can build a new one.
 */
package com.ixtebex.easyconfig.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import animators.AnimationListener

class EasyConfigButtonAnimationView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = DEFAULT_STYLE
) : View(context, attrs, defStyleAttr) {
  val backgroundDrawable: GradientDrawable
  var animatorSet: AnimatorSet? = null

  companion object {
    private const val DEFAULT_STYLE = 0
  }

  init {
    clipToOutline = false
    backgroundDrawable =
      GradientDrawable().apply { setColor(Color.parseColor("#4D066240")) }
    background = backgroundDrawable
  }

  fun startPulse() {
    // While a pulse is already running, a repeated call does nothing.
    if (animatorSet != null) return

    val maxStrokeWidth = context.resources.getDimension(2131166123)
    visibility = VISIBLE

    animatorSet = AnimatorSet()

    // The view grows to 1.05 times its width and 1.3 times its height over 600 ms, and both scale
    // animators reverse and repeat without end.
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.05f)
    scaleX.setDuration(600L)

    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f)
    scaleY.setDuration(600L)

    // The value runs from the dimension to 1.5 times it; for example, 10 becomes 15. Each update
    // is passed to AnimationListener along with this view.
    val animator = ValueAnimator.ofFloat(maxStrokeWidth, maxStrokeWidth * 1.5f)
    animator.setDuration(600L)
    animator.addUpdateListener(AnimationListener(0, this))
    animatorSet?.interpolator = AccelerateDecelerateInterpolator()
    animatorSet?.playTogether(scaleX, scaleY, animator)
    scaleX.repeatMode = ValueAnimator.REVERSE
    scaleX.repeatCount = ValueAnimator.INFINITE
    scaleY.repeatMode = ValueAnimator.REVERSE
    scaleY.repeatCount = ValueAnimator.INFINITE
    animatorSet?.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelled on detach so the endlessly repeating animators stop driving this view; the set is
    // dropped so that a later startPulse builds a new one.
    animatorSet?.cancel()
    animatorSet = null
  }
}
