/*
 * A two-option settings row where each option shows an image and a radio button, one meaning
 * enabled and one meaning disabled. Construction reads the title, images, initial choice, setting
 * name and setting type from XML attributes. bind then links the row to a shared SettingsViewModel
 * and a SettingCallback, so bind must run before any option is tapped. A tap goes through
 * onSwitchToggled, which updates the visuals, writes the boolean under settingsName and then
 * reports the selection.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import checks.Checks
import com.ixtebex.R
import databinding.LayoutPickerMenuSelectionSwitchBinding
import host.SettingsOwner
import host.SettingsScope
import settingitems.SettingCallback
import settingitems.SettingItem
import settingitems.SettingsViewModel
import settingutils.resetItemState
import settingutils.settingTypeFromValue

class LayoutPickerMenuSelectionSwitchView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr), SettingItem {

  // Inflated with attachToRoot true, so the binding's views become children of this
  // ConstraintLayout.
  private val binding: LayoutPickerMenuSelectionSwitchBinding =
      LayoutPickerMenuSelectionSwitchBinding.inflate(LayoutInflater.from(context), this, true)

  // Both lateinit fields are assigned only in bind, so a tap before bind throws
  // UninitializedPropertyAccessException.
  private lateinit var sharedViewModel: SettingsViewModel
  private lateinit var onItemClicked: () -> Unit
  // Raw attribute value, or -1 when absent; settingTypeFromValue turns it into a Class on each
  // read of settingType.
  private var settingTypeAttr: Int
  private var settingNameAttr: String? = null

  init {
    settingTypeAttr = -1
    layoutParams =
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    var title = ""
    var subtitle = ""
    // State saving is turned off on this view and its children, so the checked radio state always
    // comes from setSwitchChecked and the framework does not restore it.
    binding.enabledRadioButton.isSaveEnabled = false
    binding.disabledRadioButton.isSaveEnabled = false
    binding.radioGroup.isSaveEnabled = false
    binding.itemContainer.isSaveEnabled = false
    isSaveEnabled = false

    // Without attrs the title, images and setting name stay unset, and any later read of
    // settingsName goes to Checks.fail.
    attrs?.let {
      val array = context.obtainStyledAttributes(attrs, R.styleable.LayoutPickerMenuSelectionSwitchView)
      title = array.getString(R.styleable.LayoutPickerMenuSelectionSwitchView_rowTitle) ?: ""
      subtitle = array.getString(R.styleable.LayoutPickerMenuSelectionSwitchView_pickerSubtitle) ?: ""
      val enabledImageRes = array.getResourceId(R.styleable.LayoutPickerMenuSelectionSwitchView_enabledImage, 0)
      val disabledImageRes = array.getResourceId(R.styleable.LayoutPickerMenuSelectionSwitchView_disabledImage, 0)
      val initialValue = array.getBoolean(R.styleable.LayoutPickerMenuSelectionSwitchView_initialValue, false)
      val settingsName = array.getString(R.styleable.LayoutPickerMenuSelectionSwitchView_settingsName)
      val settingType = array.getInt(R.styleable.LayoutPickerMenuSelectionSwitchView_settingType, -1)
      // The TypedArray is recycled only after every value has been read from it, because it cannot
      // be read once recycled.
      array.recycle()

      this.settingNameAttr = settingsName
      this.settingTypeAttr = settingType

      setTitle(title)
      // The subtitle attribute becomes the label of the enabled radio button.
      subtitle.also { binding.enabledRadioButton.text = it }
      // A resource id of 0 means the attribute is absent, so the layout's own image is kept.
      if (enabledImageRes != 0) setEnabledImage(enabledImageRes)
      if (disabledImageRes != 0) setDisabledImage(disabledImageRes)
      // This starting choice holds until bind, which replaces it only for settings of Boolean
      // type.
      if (initialValue) {
        setSwitchChecked(true)
      } else {
        setSwitchChecked(false)
      }
    }
    // The disabled label is built from a format string with the disabled option name as its
    // argument, and it is set even when attrs is null.
    binding.disabledRadioButton.text =
        resources.getString(
            R.string.layout_picker_menu_preview_button,
            resources.getString(R.string.layout_picker_disabled_option_name))
    // Each container always passes its own fixed value, so tapping the option that is already
    // selected still writes to the view model and fires the callback.
    binding.enabledOptionContainer.setOnClickListener { onSwitchToggled(true) }
    binding.disabledOptionContainer.setOnClickListener { onSwitchToggled(false) }
  }

  private val settingType: Class<out Any?>?
    get() = settingTypeFromValue(settingTypeAttr)

  private val settingsName: String
    get() =
        settingNameAttr
            ?: Checks.fail("settingsName is required")

  override fun getSettingKey() = settingNameAttr

  fun setTitle(title: CharSequence) {
    binding.titleTv.text = title
  }

  fun setSubTitle(subTitle: CharSequence) {
    // No sub title
  }

  fun setTitleStartIcon(@DrawableRes resId: Int) {
    binding.titleTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
  }

  private fun setDisabledImage(resId: Int) {
    binding.disabledImage.setImageResource(resId)
  }

  private fun setEnabledImage(resId: Int) {
    binding.enabledImage.setImageResource(resId)
  }

  fun setOnClickListener(listener: (View) -> Unit) {
    binding.itemContainer.setOnClickListener { listener.invoke(it) }
  }

  override fun getView(): View = this

  override fun getHighlightView(): View = binding.selectedBackgroundView

  override fun isExpandable() = false

  // The view updates first, then the value is stored, then onItemClicked reports settingsName to
  // the callback captured in bind.
  fun onSwitchToggled(isChecked: Boolean) {
    setSwitchChecked(isChecked)
    sharedViewModel.setValue(settingsName, isChecked)
    onItemClicked()
  }

  private fun setItemVisibility(isVisible: Boolean) {
    binding.root.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  override fun bind(owner: SettingsOwner, vm: SettingsViewModel, scope: SettingsScope, clickCallback: SettingCallback): Boolean {
    sharedViewModel = vm
    onItemClicked = { clickCallback.onSettingSelected(settingsName) }
    // Boolean::class.java is the primitive boolean class, so only a type that resolves to it pulls
    // the stored value; other types keep the state set from attributes.
    if (settingType == Boolean::class.java) setSwitchChecked(vm.getBoolean(settingsName))

    // The visibility check is static and keyed by name; its result both hides the row and is
    // returned to the caller.
    val isVisible = SettingsViewModel.isVisible(settingsName)
    setItemVisibility(isVisible)
    return isVisible
  }

  override fun setDividerVisible(isVisible: Boolean) {
    binding.expandIndicator.visibility = View.GONE
  }

  override fun resetState() {
    resetItemState()
  }

  // Exactly one option ends up with the selected background and a checked radio, and both buttons
  // are set explicitly on every call.
  private fun setSwitchChecked(isChecked: Boolean) {
    with(binding) {
      if (isChecked) {
        enabledImage.setBackgroundResource(R.drawable.bg_settings_selected)
        disabledImage.background = null
        enabledRadioButton.isChecked = true
        disabledRadioButton.isChecked = false
      } else {
        disabledImage.setBackgroundResource(R.drawable.bg_settings_selected)
        enabledImage.background = null
        enabledRadioButton.isChecked = false
        disabledRadioButton.isChecked = true
      }
    }
  }
}
