/*
 * Text view built on AppCompatTextView that creates one MarqueeTextHelper around itself during
 * construction and exposes it through the read-only helper property.
 */
package com.ixtebex.voice.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import marquee.MarqueeTextHelper

class MarqueeTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle) {
    val helper: MarqueeTextHelper

    init {
        helper = MarqueeTextHelper(this)
    }

}
