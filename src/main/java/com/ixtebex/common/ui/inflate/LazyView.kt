package com.ixtebex.common.ui.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import inflatelisteners.InflateListenerAdapter
import inflation.ViewInflater
import logging.Logger
import styleables.ResourceIds
import threading.ThreadUtils
import viewutils.InflateCallback

/** FrameLayout that can inflate a hidden view on demand. */
class LazyView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val holder: ViewInflater

    init {
        // Index 0 of the styled attributes holds the id handed to ViewInflater; 0 is used when the
        // attribute is absent.
        val array = context.obtainStyledAttributes(attrs, ResourceIds.LAZY_VIEW_ATTRS)
        val viewId = array.getResourceId(0, 0)
        holder = ViewInflater(context, viewId)
        // Typed arrays are pooled by the framework, so this one is recycled as soon as the id has
        // been read.
        array.recycle()
    }

    /**
     * Create the class of view if not already created yet
     *
     * @param viewClass the class of the View to created
     * @param T the type of the View given by viewClass
     * @return the view
     */
    fun <T : View> inflate(viewClass: Class<T>): T {
        // Unlike getIfInflated, this passes true; a null result throws here.
        val view =
            holder.inflate(viewClass, true)!!.also { view ->
                // if view were inflated then it is already attached otherwise need to attach it to
                // parent.
                if (view.parent == null) {
                    // Added only when it has no parent, because adding a view that already has one
                    // throws, and repeated calls keep a single child.
                    addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Retrieve the view of the given type only if it was already inflated.
     *
     * @param viewClass The expected view class.
     * @param T The Type of the view.
     * @return the inflated view or null if not inflated yet.
     */
    fun <T : View> getIfInflated(viewClass: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return holder.inflate(viewClass, false)?.also { view ->
            // if view were inflated then it is already attached otherwise need to attach it to
            // parent.
            if (view.parent == null) {
                addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
                as T?
    }

    /**
     * Sets a listener for the times we inflate the view;
     *
     * @param viewClass interface, class or super class of the view to know we have inflated.
     * @param callback the callback listener that will run.
     * @param T the type of the view to listen for.
     */
    fun <T : View> setInflateListener(viewClass: Class<T>, callback: InflateCallback<T>) {
        // Off the main thread the listener is not registered; the call only logs.
        if (ThreadUtils.isMainThread()) {
            holder.setInflateListener(InflateListenerAdapter(1, callback))
        } else {
            Logger.log("LazyView setInflateListener can only be called on main thread")
        }
    }
}
