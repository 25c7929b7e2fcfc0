/*
 * Inflates the wording modes layout into this frame and builds a WritingAssistantOptionsBinding
 * after checking, in order, that its image view and fading-edge recycler view exist, reporting the
 * first missing ID otherwise.
 */
package com.ixtebex.writingassistant

import databinding.WritingAssistantOptionsBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import errors.ErrorReporter
import views.ViewBinder
import com.ixtebex.common.ui.FadingEdgeRecyclerView

class WritingAssistantOptionsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE) : FrameLayout(context, attrs, defStyleAttr) {
    val binding: WritingAssistantOptionsBinding

    var listener: WritingAssistantListener? = null

    init {
        // attachToRoot is false, so the layout's own root is returned and becomes the binding root
        // once added.
        val view = LayoutInflater.from(context).inflate(R.layout.wording_modes_view, this, false)
        addView(view)
        // Each required child is looked up in turn; the first missing one is reported.
        binding = run {
            // If the image view is found but the recycler is not, missingId holds 2131428707 when
            // the error is reported.
            var missingId = 2131428136
            val imageView: ImageView? = ViewBinder.findChild(view, 2131428136)
            if (imageView != null) {
                missingId = 2131428707
                val recyclerView: FadingEdgeRecyclerView? = ViewBinder.findChild(view, 2131428707)
                if (recyclerView != null) {
                    return@run WritingAssistantOptionsBinding(view as FrameLayout, imageView, recyclerView, 1)
                }
            }
            // The throw stops construction after reporting, so binding is never left unassigned.
            ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
            throw NullPointerException()
        }
    }

    companion object {
        private const val DEFAULT_STYLE = 0
    }
}
