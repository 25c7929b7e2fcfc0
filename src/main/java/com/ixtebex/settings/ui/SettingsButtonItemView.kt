/*
 * A settings row with a title, subtitle, divider and an action button, configured from XML
 * attributes. bind links the button to the shared view model: a tap flips the stored boolean for
 * Boolean-typed settings and then reports the setting name to the callback. If a visibility key is
 * given, the button container follows that other boolean setting, both at bind time and through
 * settingChanges.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import checks.Preconditions
import com.ixtebex.R
import databinding.SettingsButtonItemBinding
import host.SettingsOwner
import host.SettingsScope
import settingitems.SettingCallback
import settingitems.SettingItem
import settingitems.SettingsViewModel
import settingutils.resetItemState
import settingutils.settingTypeFromValue
import viewutils.setOnTapListener

class SettingsButtonItemView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr), SettingItem {

  private val binding: SettingsButtonItemBinding =
      SettingsButtonItemBinding.inflate(LayoutInflater.from(context), this, true)

  private lateinit var sharedViewModel: SettingsViewModel
  private var settingTypeAttr: Int
  // An empty key means no dependency, and bind then skips the container visibility logic entirely.
  private var visibilityKey: String = ""
  private var settingNameAttr: String? = null

  init {
    settingTypeAttr = -1
    binding.root.isSaveEnabled = false
    binding.button.isSaveEnabled = false
    isSaveEnabled = false
    attrs?.let {
      val array = context.obtainStyledAttributes(attrs, R.styleable.SettingsButtonItemView)
      // Values are read by position in the styleable array; missing strings become empty,
      // visibility flags default to true and the type defaults to -1.
      val title = array.getString(8) ?: ""
      val subtitle = array.getString(7) ?: ""
      val itemVisible = array.getBoolean(2, true)
      val buttonVisible = array.getBoolean(5, true)
      val dividerVisible = array.getBoolean(6, true)
      val settingsName = array.getString(3)
      val settingType = array.getInt(4, -1)
      val visibilityKey = array.getString(1)
      val buttonText = array.getString(0) ?: ""
      array.recycle()

      this.settingNameAttr = settingsName
      this.settingTypeAttr = settingType
      // Only a non-null key replaces the empty default.
      visibilityKey?.let { this.visibilityKey = it }

      setTitle(title)
      setSubTitle(subtitle)
      // This attribute-based visibility holds until bind replaces it with
      // SettingsViewModel.isVisible.
      binding.root.visibility = if (itemVisible) VISIBLE else GONE
      binding.button.apply {
        visibility = if (buttonVisible) VISIBLE else GONE
        text = buttonText
      }
      setDividerVisible(dividerVisible)
    }
  }

  private val settingType: Class<out Any?>?
    get() = settingTypeFromValue(settingTypeAttr)

  private val settingsName: String
    get() =
        settingNameAttr
            ?: Preconditions.fail("settingsName is required")

  override fun getSettingKey(): String? = null

  fun setTitle(title: CharSequence) {
    binding.titleTv.text = title
    // An empty title collapses the title view, so no blank space is left.
    binding.titleTv.visibility = if (title.isNotEmpty()) VISIBLE else GONE
  }

  fun setSubTitle(subTitle: CharSequence) {
    binding.subtitleTv.text = subTitle
  }

  fun setTitleStartIcon(@DrawableRes resId: Int) {
    binding.titleTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
  }

  fun setOnClickListener(listener: (View) -> Unit) {
    binding.button.setOnTapListener { listener.invoke(it) }
  }

  override fun getView(): View = this

  override fun getHighlightView(): View = binding.selectedBackgroundView

  override fun isExpandable() = false

  override fun bind(owner: SettingsOwner, vm: SettingsViewModel, scope: SettingsScope, clickCallback: SettingCallback): Boolean {
    sharedViewModel = vm
    val isVisible = SettingsViewModel.isVisible(settingsName)
    binding.root.visibility = if (isVisible) VISIBLE else GONE
    if (visibilityKey.isNotEmpty()) {
      // The container first takes the current stored value, then the observer re-reads it from
      // sharedViewModel whenever a change is reported for this key, and ignores other keys.
      binding.buttonItemContainer.apply { visibility = if (vm.getBoolean(visibilityKey)) VISIBLE else GONE }
      vm.settingChanges.observe(scope) { key ->
        if (key == visibilityKey)
            binding.buttonItemContainer.visibility =
                if (sharedViewModel.getBoolean(visibilityKey)) VISIBLE else GONE
      }
    }
    this.binding.button.setOnTapListener {
      // For Boolean settings a tap flips the stored value, for example false becomes true; the
      // callback runs for every type.
      if (settingType == Boolean::class.java) {
        sharedViewModel.setValue(settingsName, !sharedViewModel.getBoolean(settingsName))
      }
      clickCallback.onSettingSelected(settingsName)
    }
    return isVisible
  }

  override fun setDividerVisible(isVisible: Boolean) {
    binding.dividerTv.visibility = if (isVisible) VISIBLE else GONE
  }

  override fun resetState() {
    resetItemState()
  }
}
