/*
 * Hosts a quick message strip: the quick_message layout is inflated straight into this
 * ConstraintLayout, its children are bound into QuickMessageBinding, and clicks on the search icon
 * and item area are routed to a QuickMessageController. The controller is stored separately by
 * setController and read only when a click fires, so it must be set before the user can tap either
 * view. The companion hideItem resets one item binding without needing an instance.
 */
package com.ixtebex.quickmessages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.ixtebex.R
import databinding.QuickMessageBinding
import databinding.QuickMessageItemBinding
import util.onClick

class QuickMessageView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: QuickMessageBinding
    private lateinit var controller: QuickMessageController

    init {
        // Passing this as parent attaches the layout's children directly, which is why every
        // lookup below searches this view rather than a separate root.
        LayoutInflater.from(context).inflate(R.layout.quick_message, this)
        // Each item slot is a whole included layout, bound as its own QuickMessageItemBinding; a
        // missing slot throws a NullPointerException naming the absent id.
        val firstIcon = QuickMessageItemBinding.bind(
            ViewBindings.findChildViewById<View>(this, R.id.quick_message_item_0)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.quick_message_item_0)
                )
        )
        val secondIcon = QuickMessageItemBinding.bind(
            ViewBindings.findChildViewById<View>(this, R.id.quick_message_item_1)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.quick_message_item_1)
                )
        )
        val itemLayout = ViewBindings.findChildViewById<ConstraintLayout>(this, R.id.item_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.item_layout)
            )
        val leftSpace = ViewBindings.findChildViewById<Space>(this, R.id.left_space)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.left_space)
            )
        val rightSpace = ViewBindings.findChildViewById<Space>(this, R.id.right_space)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.right_space)
            )
        val searchIconView = ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.search_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.search_icon)
            )
        val searchPrompt = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.search_prompt)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.search_prompt)
            )
        binding =
            QuickMessageBinding(
                this,
                firstIcon,
                secondIcon,
                itemLayout,
                leftSpace,
                rightSpace,
                searchIconView,
                searchPrompt
            )
        // Both lambdas read the lateinit controller at click time, so a tap before setController
        // throws UninitializedPropertyAccessException.
        searchIconView.onClick { controller.quickMessageIconClicked(it) }
        itemLayout.onClick { controller.quickMessageContentClicked(it) }
        // On Android, passing null still marks the view clickable, so taps on the root itself are
        // consumed with no action instead of falling through to views behind it.
        setOnClickListener(null)
    }

    companion object {
        /**
         * Collapses the item so it takes no layout space, clears its image and calls c on its
         * lottieView; the binding may come from any instance.
         */
        fun hideItem(item: QuickMessageItemBinding) {
            item.container.visibility = View.GONE
            item.imageView.setImageDrawable(null)
            item.lottieView.c()
        }
    }

    fun setController(controller: QuickMessageController) {
        this.controller = controller
    }
}
