/*
 * Inflates an overlay layout into this frame, checks that three child views exist, and wraps the
 * last two in a binding along with the layout root. The overlay starts hidden. When the current
 * theme is a ColorTheme that defines an overlay colour, the divider gets a top-to-bottom gradient
 * that fades from that colour to transparent.
 */
package com.ixtebex.voice.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.ixtebex.R
import com.ixtebex.settings.SettingsHolder
import com.ixtebex.themes.ColorTheme
import databinding.OverlayViewBinding
import errors.ErrorReporter
import listeners.ClickListenerAdapter
import utils.ViewUtils

/** Overlay view that starts hidden and tints its divider with the theme's gradient colour. */
class VoiceOverlayView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_FLAGS) :
    FrameLayout(context, attrs, defStyleAttr) {
  @JvmField val binding: OverlayViewBinding
  @JvmField var hasClickListener: Boolean? = null

  init {
    val view =
        LayoutInflater.from(context).inflate(R.layout.view_voice_overlay, /* root = */ this, false)
    addView(view)

    val viewGroup = ViewBindings.findChildViewById<LinearLayout>(view, R.id.hint_layout)
    val imageView =
        if (viewGroup != null) ViewBindings.findChildViewById<TextView>(view, R.id.hint_text)
        else null
    val view2 =
        if (imageView != null) ViewBindings.findChildViewById<View>(view, R.id.hint_divider)
        else null

    // Each lookup runs only if the one before it succeeded, so the report names the first missing
    // ID in the order layout, text, divider.
    if (viewGroup == null || imageView == null || view2 == null) {
      val missingId =
          when {
            viewGroup == null -> R.id.hint_layout
            imageView == null -> R.id.hint_text
            else -> R.id.hint_divider
          }
      ErrorReporter.report("Missing required view with ID: " + view.resources.getResourceName(missingId))
      throw NullPointerException()
    }

    // This cast needs the layout's root to be a FrameLayout; hint_layout is checked but not kept.
    binding = OverlayViewBinding(view as FrameLayout, imageView, view2)
    visibility = View.GONE

    // -1 means the theme defines no overlay colour
    (SettingsHolder.instance.currentTheme() as? ColorTheme)?.overlayColor(context)?.takeIf { it != -1 }?.let { color ->
      val gradientDrawable =
          GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, 0))
      // Colour 0 is fully transparent, so the gradient fades out toward the bottom.
      view2.background = gradientDrawable
    }
  }

  fun setOverlayClickListener(listener: () -> Unit) {
    // The listener is registered on the whole overlay, not on a child view.
    ViewUtils.setClickListener(this, ClickListenerAdapter(listener))
  }

  companion object {
    @JvmField val DEFAULT_FLAGS = 0
  }
}
