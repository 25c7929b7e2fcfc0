/*
 * Wraps an inflated layout whose root is a LinearLayout holding a mute ImageView, binds the two
 * together, and routes click listeners to that root.
 */
package com.ixtebex.easyconfig.utils

import com.ixtebex.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import bindings.SingleViewBinding
import views.ViewFinder

class EasyConfigAudioMuteButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding: SingleViewBinding

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.easy_config_audio_mute_button, this, false)
        addView(view)
        val muteIcon = ViewFinder.findChildViewById(view, R.id.iv_mute) as ImageView?
        if (muteIcon == null) {
            // Throwing before binding is assigned means no instance is ever built without the mute
            // icon.
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_mute)
            )
        }
        binding = SingleViewBinding(view as LinearLayout, muteIcon)
    }

    // The listener is registered on the inflated root rather than on this FrameLayout, so this
    // override never sets a listener on the wrapper itself.
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }
}
