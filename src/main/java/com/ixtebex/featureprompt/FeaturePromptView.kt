/*
 * Builds a prompt view by inflating the feature_prompt layout into this frame and exposing its
 * pieces through a binding. The constructor inflates without attaching, adds the inflated
 * ConstraintLayout as the only child, checks that three required children exist, and wraps the
 * root, icon and text into FeaturePromptBinding.
 */
package com.ixtebex.featureprompt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.ixtebex.R
import databinding.FeaturePromptBinding

class FeaturePromptView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding: FeaturePromptBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.feature_prompt, this, false)
        addView(view)
        val root = view as ConstraintLayout
        val icon = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.search_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.search_icon)
            )
        // The container is never stored in the binding, but the lookup still runs so that a layout
        // missing it fails here with a NullPointerException naming the resource.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.prompt_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.prompt_container)
            )
        val promptText = ViewBindings.findChildViewById<TextView>(view, R.id.prompt_text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.prompt_text)
            )
        binding = FeaturePromptBinding(root, icon, promptText)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
