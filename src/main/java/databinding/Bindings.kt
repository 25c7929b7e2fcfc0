/*
 * Binds the views of three layouts. SwitchItemBinding looks up ids in a switch row that is already
 * inflated; the other two bindings inflate their layout first. Each lookup result goes straight to
 * a non-null constructor parameter, so a missing id fails at once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.airbnb.lottie.LottieAnimationView
import com.ixtebex.R

class SwitchItemBinding(
  @JvmField val root: View,
  @JvmField val highlight: View,
  @JvmField val switchItem: View,
  @JvmField val icon: ImageView,
  @JvmField val title: TextView,
  @JvmField val subTitle: TextView,
  @JvmField val switchWidget: SwitchCompat,
) {
  companion object {
    /**
     * The view must already be inflated from the switch row layout; ids are searched only beneath
     * it.
     */
    @JvmStatic
    fun bind(v: View) =
      SwitchItemBinding(
        v, v.findViewById(R.id.highlight), v.findViewById(R.id.switch_item), v.findViewById(R.id.icon),
        v.findViewById(R.id.title), v.findViewById(R.id.sub_title), v.findViewById(R.id.switch_widget),
      )
  }
}

/**
 * Holds two options, enabled and disabled, each with its own container, image and radio button
 * inside one radio group.
 */
class LayoutPickerMenuSelectionSwitchBinding(
  @JvmField val root: View,
  @JvmField val itemContainer: View,
  @JvmField val selectedBackgroundView: View,
  @JvmField val titleTv: TextView,
  @JvmField val expandIndicator: View,
  @JvmField val radioGroup: RadioGroup,
  @JvmField val enabledOptionContainer: View,
  @JvmField val enabledImage: ImageView,
  @JvmField val enabledRadioButton: RadioButton,
  @JvmField val disabledOptionContainer: View,
  @JvmField val disabledImage: ImageView,
  @JvmField val disabledRadioButton: RadioButton,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): LayoutPickerMenuSelectionSwitchBinding {
      // Inflating with the parent but with attachToRoot false keeps the parent's layout params.
      // The view is added only when attach is true; otherwise the caller must add it.
      val v = inflater.inflate(R.layout.layout_picker_menu_selection_switch, parent, false)
      if (attach) parent.addView(v)
      // Ids are found under the inflated view, so the lookups work whether or not it was attached.
      return LayoutPickerMenuSelectionSwitchBinding(
        v, v.findViewById(R.id.item_container), v.findViewById(R.id.selected_background), v.findViewById(R.id.title),
        v.findViewById(R.id.expand_indicator), v.findViewById(R.id.radio_group), v.findViewById(R.id.enabled_option),
        v.findViewById(R.id.enabled_image), v.findViewById(R.id.enabled_radio), v.findViewById(R.id.disabled_option),
        v.findViewById(R.id.disabled_image), v.findViewById(R.id.disabled_radio),
      )
    }
  }
}

class ActivityImportStickerBinding(
  @JvmField val root: FrameLayout,
  @JvmField val flClose: FrameLayout,
  @JvmField val llInfo: LinearLayout,
  @JvmField val llContent: LinearLayout,
  @JvmField val tvDisclaimer: TextView,
  @JvmField val progressBar: ProgressBar,
  @JvmField val ivFailed: ImageView,
  @JvmField val lottieSuccess: LottieAnimationView,
  @JvmField val tvMessage: TextView,
  @JvmField val btnAction: Button,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): ActivityImportStickerBinding {
      // With no parent, the root's XML layout params are dropped; the cast fails unless the
      // layout's root is a FrameLayout.
      val v = inflater.inflate(R.layout.activity_import_sticker, null, false)
      return ActivityImportStickerBinding(
        v as FrameLayout, v.findViewById(R.id.fl_close), v.findViewById(R.id.ll_info), v.findViewById(R.id.ll_content),
        v.findViewById(R.id.tv_disclaimer), v.findViewById(R.id.progress_bar), v.findViewById(R.id.iv_failed),
        v.findViewById(R.id.lottie_success), v.findViewById(R.id.tv_message), v.findViewById(R.id.btn_action),
      )
    }
  }
}
