/*
 * Draws one top-bar icon whose look is driven by a TopViewIconState: setState resets every
 * overlay, shows the plain or rounded background, dims disabled states, shows a red dot or the
 * lottie view, and applies a tint. The icon resource and background style come from XML attributes
 * in the constructor, and both tints are read once from a second attribute set. setHasRoundedBg
 * only stores the flag, so the background changes on the next setState call, while setIcon updates
 * the image immediately.
 */
package com.ixtebex.topview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.ixtebex.R
import com.ixtebex.common.ui.inflate.LazyView
import databinding.TopViewIconBinding
import res.StyleableAttrs
import state.TopViewIconState
import theme.ThemeColors

@SuppressLint("CustomViewStyleable")
class TopViewIcon
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding: TopViewIconBinding
    // Starts at 0, so an icon attribute that falls back to its default 0 makes setIcon skip
    // setImageResource entirely.
    private var icon: Int = 0
    private var hasRoundedBg: Boolean = false
    val activeTint: Int?
    val inactiveTint: Int?
    var appliedTint: Int? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.top_view_icon, this, false)
        addView(view)
        val roundedBg = ViewBindings.findChildViewById<View>(view, R.id.rounded_icon_bg)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.rounded_icon_bg)
            )
        val iconView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.icon)
            )
        val plainBg = ViewBindings.findChildViewById<View>(view, R.id.plain_icon_bg)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.plain_icon_bg)
            )
        val lottieView = ViewBindings.findChildViewById<LazyView>(view, R.id.icon_lottie)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.icon_lottie)
            )
        val redDot = ViewBindings.findChildViewById<View>(view, R.id.red_dot)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.red_dot)
            )
        binding = TopViewIconBinding(view as ConstraintLayout, roundedBg, iconView, plainBg, lottieView, redDot)

        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.ICON_ATTRS, 0, 0)
        // Index 1 holds the icon resource, index 0 the rounded background flag
        setIcon(a.getResourceId(1, 0))
        setHasRoundedBg(a.getBoolean(0, false))

        // The tints must be assigned before setState runs at the end of this block, because
        // setState reads them to pick the tint.
        val b = context.obtainStyledAttributes(attrs, StyleableAttrs.COLOR_ATTRS, 0, 0)
        activeTint = b.getColor(18, 0)
        inactiveTint = b.getColor(23, 0)
        b.recycle()

        a.recycle()
        // Runs only after the background flag is set, so the first render already shows the
        // matching background.
        setState(TopViewIconState.NORMAL)
    }

    fun setHasRoundedBg(hasRoundedBg: Boolean) {
        this.hasRoundedBg = hasRoundedBg
    }

    fun setIcon(icon: Int) {
        if (this.icon != icon) {
            this.icon = icon
            binding.iconView.setImageResource(icon)
        }
    }

    fun setState(value: TopViewIconState) {
        with(binding) {
            // Reset the color filter
            iconView.clearColorFilter()

            // Hide everything
            roundedBg.visibility = View.GONE
            plainBg.visibility = View.GONE
            lottieView.visibility = View.GONE
            redDot.visibility = View.GONE

            // Show the background that matches the icon style
            plainBg.visibility = if (!hasRoundedBg) View.VISIBLE else View.GONE
            roundedBg.visibility = if (hasRoundedBg) View.VISIBLE else View.GONE

            // Set the icon alphas
            val isEnabled = value.isEnabled()
            // A state whose isEnabled returns false draws the icon at half opacity; the alpha is
            // reassigned on every call, so leaving that state restores full opacity.
            iconView.alpha = if (isEnabled) 1.0f else 0.5f

            // Every branch starts from the hidden state set above, so the red dot and lottie view
            // are visible only while the current state asks for them.
            when (value) {
                TopViewIconState.NORMAL,
                TopViewIconState.DISABLED_NO_ACTION,
                TopViewIconState.UNSUPPORTED,
                TopViewIconState.DISABLED_FOR_FIELD, -> {}
                TopViewIconState.RED_DOT_HIGHLIGHT -> {
                    redDot.visibility = View.VISIBLE
                }
                TopViewIconState.ICON_HIGHLIGHT -> {
                    setLottieHighlightedState(lottieView)
                    if (hasRoundedBg)
                        // The highlight color filter is applied only to rounded icons; plain icons
                        // in this state get just the lottie view.
                        iconView.setColorFilter(ThemeColors.current.iconColors.highlight)
                }
            }

            // tint icon
            val tint = if (hasRoundedBg) activeTint else inactiveTint
            // Example: with hasRoundedBg true on two calls in a row, the second call finds
            // activeTint already applied and leaves imageTintList alone.
            if (tint != appliedTint) {
                appliedTint = tint
                iconView.imageTintList = if (tint != null) ColorStateList.valueOf(tint) else null
            }
        }
    }

    // Asks the LazyView for its content as a View before making it visible; the returned value is
    // not used.
    private fun setLottieHighlightedState(it: LazyView) {
        it.get(View::class.java)
        it.visibility = View.VISIBLE
    }
}
