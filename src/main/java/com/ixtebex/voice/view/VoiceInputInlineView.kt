/*
 * Inflates the voice input layout into this frame and builds a VoiceInputInlineBinding only after
 * checking, one resource ID at a time, that every required child exists. A single missingId
 * variable tracks the ID being checked, so any failed lookup drops out of the nested checks to one
 * shared error path. On success the labeled button's text is filled from string resources before
 * the binding is returned, and listener is held for callers to assign.
 */
package com.ixtebex.voice.view

import databinding.VoiceInputInlineBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import errors.ErrorReporter
import views.ViewBinder
import com.airbnb.lottie.LottieAnimationView
import com.ixtebex.topview.TopViewIcon

/**
 * Custom View UI for voice input widget in keyboard.
 */
class VoiceInputInlineView
/**
 * Generates Java overloads for the defaulted parameters, including the (context, attrs) form used
 * for XML inflation.
 */
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE) : FrameLayout(context, attrs, defStyleAttr) {

    // Assigned once in init and non-null afterwards; it holds the inflated root and nine children,
    // but not the Space, which is only checked for presence.
    val binding: VoiceInputInlineBinding

    var listener: VoiceInputListener? = null
    init {
        // attachToRoot is false, so inflate returns the layout's own root, which the binding needs
        // as its root; addView then attaches it to this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.voice_input_inline_view, this, false)
        addView(view)
        // Each required child is looked up in turn; the first missing one is reported.
        binding = run {
            // missingId is updated just before each lookup, so it names the child being checked:
            // if the first two lookups succeed but the one for 2131427589 returns null, that ID is
            // reported.
            var missingId = 2131427527
            val leadingIcon: TopViewIcon? = ViewBinder.findChild(view, 2131427527)
            if (leadingIcon != null) {
                missingId = 2131427585
                val actionButton: AppCompatButton? = ViewBinder.findChild(view, 2131427585)
                if (actionButton != null) {
                    missingId = 2131427589
                    val plainButton: Button? = ViewBinder.findChild(view, 2131427589)
                    if (plainButton != null) {
                        missingId = 2131427598
                        val secondaryButton: AppCompatButton? = ViewBinder.findChild(view, 2131427598)
                        if (secondaryButton != null) {
                            missingId = 2131427611
                            val labeledButton: AppCompatButton? = ViewBinder.findChild(view, 2131427611)
                            if (labeledButton != null) {
                                missingId = 2131427844
                                if (ViewBinder.findChild<Space>(view, 2131427844) != null) {
                                    missingId = 2131428466
                                    val trailingIcon: TopViewIcon? = ViewBinder.findChild(view, 2131428466)
                                    if (trailingIcon != null) {
                                        missingId = 2131428467
                                        val animationView: LottieAnimationView? = ViewBinder.findChild(view, 2131428467)
                                        if (animationView != null) {
                                            missingId = 2131428971
                                            val marqueeText: MarqueeTextView? = ViewBinder.findChild(view, 2131428971)
                                            if (marqueeText != null) {
                                                missingId = 2131429200
                                                val extraView: View? = ViewBinder.findChild(view, 2131429200)
                                                if (extraView != null) {
                                                    // The cast throws ClassCastException if the layout's
                                                    // root is not a ConstraintLayout.
                                                    val bound = VoiceInputInlineBinding(
                                                        view as ConstraintLayout, leadingIcon, actionButton, plainButton,
                                                        secondaryButton, labeledButton, trailingIcon, animationView,
                                                        marqueeText, extraView
                                                    )
                                                    // Formats string 2132083052 with string 2132083050
                                                    // as its argument; this runs only after every child
                                                    // was found.
                                                    labeledButton.text = context.getString(2132083052, context.getString(2132083050))
                                                    return@run bound
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; the throw stops construction whatever fail
            // does, since binding must be assigned before init ends.
            ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Zero means no theme attribute is consulted for default style values.
         */
        private const val DEFAULT_STYLE = 0
    }
}
