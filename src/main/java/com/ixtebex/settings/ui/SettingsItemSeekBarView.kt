/*
 * A seek bar settings item built on SettingItemBase, configured from attributes parsed by
 * SettingItemAttributes. bind loads the current and default progress from the view model, attaches
 * the change and label-click adapters, and wires a reset button that returns the bar to the
 * default. savedProgress stays -1 until bind loads a default, and while it is -1 the reset button
 * stays hidden.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.SeekBarLabelsBinding
import databinding.SettingsItemSeekBarBinding
import host.SettingsOwner
import host.SettingsScope
import settingitems.SeekBarChangeAdapter
import settingitems.SeekBarLabelClickAdapter
import settingitems.SeekBarLabelInitializer
import settingitems.SettingCallback
import settingitems.SettingItemBase
import settingitems.SettingsViewModel

class SettingsItemSeekBarView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    SettingItemBase(context, attrs, defStyleAttr) {

  private val binding: SettingsItemSeekBarBinding =
      SettingsItemSeekBarBinding.inflate(LayoutInflater.from(context), this, true)

  // The label progresses are computed by SeekBarLabelInitializer on the first
  // getSeekBarLabelProgresses call and then cached.
  private val seekBarLabelProgressesLazy = lazy(SeekBarLabelInitializer(this))
  // A value of -1 means no default is known.
  private var savedProgress = -1

  init {
    attrs?.let {
      with (SettingItemAttributes.Attributes.parse(context, attrs)) {
        settingNameAttr = settingName
        settingTypeAttr = settingType
        setTitle(title)
        setSubTitle(subTitle)
        visibility = if (visibleAttr) VISIBLE else GONE
        setProgress(progressAttr)
        binding.seekBarContainer.visibility = if (seekBarContainerVisible) VISIBLE else GONE
        // savedProgress is still -1 during construction, so this call always hides the reset
        // button, whatever resetVisible says.
        isResetButtonVisible(resetVisible)
        setDividerVisible(dividerVisible)
      }
    }
    initViews()
    binding.resetButton.isSaveEnabled = false
  }

  override fun bind(owner: SettingsOwner, vm: SettingsViewModel, scope: SettingsScope, clickCallback: SettingCallback): Boolean {
    // Progress is loaded only when the type resolves to the primitive int class; otherwise
    // savedProgress stays -1 and reset stays hidden.
    if (settingType == Int::class.java) {
      setProgress(vm.getProgress(settingsName))
      savedProgress = vm.getDefaultProgress(settingsName)
    }

    val isVisible = SettingsViewModel.isVisible(settingsName)
    visibility = if (isVisible) VISIBLE else GONE

    binding.seekBar.setOnSeekBarChangeListener(SeekBarChangeAdapter(vm, this, clickCallback))

    // Restores the default progress
    binding.resetButton.setOnClickListener {
      // Reset moves the bar to the default from the view model and then reports the setting as
      // selected.
      setProgress(savedProgress)
      clickCallback.onSettingSelected(settingsName)
    }

    // For example, with a default of 50 the button shows at progress 70 and hides at 50.
    isResetButtonVisible(binding.seekBar.progress != savedProgress)

    // Handle click on labels view
    setLabelClickListeners(SeekBarLabelClickAdapter(clickCallback, this))
    // The labels are synced to the progress just loaded, so they match the bar before any drag.
    setSeekBarLabelProgress(binding.seekBar.progress)
    return isVisible
  }

  fun isResetButtonVisible(isVisible: Boolean) {
    // Both conditions must hold: a known default and a caller asking for the button to be shown.
    binding.resetButton.visibility = if (savedProgress != -1 && isVisible) VISIBLE else GONE
  }

  override fun getTitleView() = binding.titleTv

  override fun getSubTitleView() = binding.subtitleTv

  override fun getHighlightView() = null

  override fun getItemContainer(): ConstraintLayout = binding.itemContainer

  override fun getSeekBarContainer() = binding.seekBarContainer

  override fun getSeekBar() = binding.seekBar

  override fun getDivider() = binding.dividerTv

  override fun getSeekBarLabels(): SeekBarLabelsBinding = binding.labelsContainer

  override fun getSeekBarLabelProgresses(): IntArray = seekBarLabelProgressesLazy.value
}
