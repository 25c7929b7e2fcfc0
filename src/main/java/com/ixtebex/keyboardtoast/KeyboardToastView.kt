/*
 * A FrameLayout that inflates its toast layout into itself and animates in by sliding to
 * translationY 0 and fading to full alpha over 300 ms. The start and end actions receive this
 * view, and the end action also gets the caller's duration. Before animating, and on finishing
 * inflation, the pending dismiss task is removed and any running animation is cancelled, so no
 * earlier task or animation runs alongside the new one.
 */
package com.ixtebex.keyboardtoast

import a5.b_2
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import toastbinding.KeyboardToastBinding
import toastcallbacks.ToastEndAction
import toasttasks.ToastDismissTask
import toasttasks.ToastStartAction

class KeyboardToastView
@JvmOverloads
constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_INT
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        KeyboardToastBinding.inflate(LayoutInflater.from(context), this, true)
    private val dismissTask: ToastDismissTask = ToastDismissTask(3, this)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Removing the task if it still exists and cancelling the current animator.
        removeCallbacks(dismissTask)
        animate().cancel()
    }

    fun setBottomExtraOffset(offset: Int) {
        // Replaces every padding edge: left, top and right are set to 0 and only the bottom gets
        // the offset.
        binding.root.setPadding(0, 0, 0, offset)
    }

    companion object {

        private const val DEFAULT_INT = 0

        fun animateIn(view: KeyboardToastView, duration: Long) {
            view.run {
                // Cleared first so an earlier dismiss task cannot fire during or after this
                // entrance.
                removeCallbacks(dismissTask)
                animate().cancel()
                animate()
                    .translationY(0f)
                    .alpha(1f)
                    .withStartAction(ToastStartAction(2, this))
                    .setDuration(300L)
                    .setInterpolator(b_2())
                    .withEndAction(ToastEndAction(this, duration))
                    .start()
            }
        }
    }
}
