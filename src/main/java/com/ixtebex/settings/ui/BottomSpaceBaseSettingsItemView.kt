/*
 * A settings row pairing a switch with a seek bar for the keyboard bottom padding. It inflates its
 * own layout and hands those views to the SeekBarSettingItemView base through the overridden
 * getters, and reads XML attributes at construction. On bind it loads the stored padding, where 0
 * means disabled: the switch is off and the seek bar hidden; otherwise progress is the value minus
 * one. Switch changes save a boolean and show or hide the seek bar, seek bar drags go to
 * BottomPaddingOnSeekBarChangeListener, and tapping the row toggles the switch.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import binders.DependenciesViewBinder
import binders.KeyboardViewCustomizer

import databinding.SeekBarLabelsBinding
import databinding.ViewBottomSpaceSettingItemBinding

import settingitems.BottomPaddingOnSeekBarChangeListener
import settingitems.SeekBarSettingItemView
import settingitems.SettingsCallbacks
import settingitems.SettingsSharedViewModel

import viewutils.InsetsListener

class BottomSpaceBaseSettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SeekBarSettingItemView(context, attrs, 0) {
  /**
   * Declared before the init block, so the views are already inflated when setupViews and the
   * overridden getters run there.
   */
  private val binding: ViewBottomSpaceSettingItemBinding =
      ViewBottomSpaceSettingItemBinding.inflate(LayoutInflater.from(context), this, false).also {
        addView(it.root)
      }

  final override val highlightView: View
    get() = binding.highlightView
  final override val subTitleView: TextView
    get() = binding.tvSubTitle
  final override val titleView: TextView
    get() = binding.tvTitle
  final override val divider: View
    get() = binding.divider
  final override val seekBarContainer: ConstraintLayout
    get() = binding.seekBarContainer
  final override val seekBar: SeekBar
    get() = binding.seekBar
  final override val itemContainer: ConstraintLayout
    get() = binding.itemContainer
  final override val seekBarLabels: SeekBarLabelsBinding
    get() = binding.seekBarLabels

  /**
   * Four label positions, progress 0 through 3.
   */
  final override val seekBarLabelProgresses = intArrayOf(0, 1, 2, 3)

  init {
    setupViews()
    // Without saved state, view restoration cannot overwrite the checked value that bind sets.
    binding.settingSwitch.isSaveEnabled = false
    if (attrs != null) {
      val values = SettingItemAttributes.Values.from(context, attrs)
      settingNameAttr = values.settingName
      settingTypeAttr = values.settingType
      setTitle(values.title)
      setSubTitle(values.subTitle)
      setSwitchChecked(values.isSwitchChecked)
      setItemVisibility(values.isItemVisible)
      binding.settingSwitch.isVisible = values.isToggleVisible
      setSectionVisibility(values.isSectionVisible)
    }
  }

  override fun bind(
      dependenciesViewBinder: DependenciesViewBinder,
      sharedViewModel: SettingsSharedViewModel,
      keyboardViewCustomizer: KeyboardViewCustomizer,
      callbacks: SettingsCallbacks,
  ): Boolean {
    if (settingType == Boolean::class.java) {
      setSwitchChecked(sharedViewModel.getBoolean(settingsName))
    } else if (settingType == Int::class.java) {
      progress = sharedViewModel.getInt(settingsName)
    }
    // The padding key decides the final switch and progress, overriding the generic load above. A
    // stored 3 gives switch on, seek bar visible, progress 2; a stored 0 gives switch off, seek
    // bar hidden, progress -1.
    val value: Int = sharedViewModel.getInt("keyboard_bottom_padding")
    val isEnabled = (value != PADDING_DISABLED)
    seekBarContainer.isVisible = isEnabled
    setSwitchChecked(isEnabled)
    progress = value - 1
    binding.settingSwitch.apply {
      // Installed after the initial checked state is set, so that first setSwitchChecked does not
      // trigger this save on the first bind.
      setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
        sharedViewModel.setBoolean(settingsName, isChecked)
        seekBarContainer.isVisible = isChecked
        callbacks.onItemClick(settingsName)
      }
    }
    binding.seekBar.setOnSeekBarChangeListener(
        BottomPaddingOnSeekBarChangeListener(this, callbacks, sharedViewModel))
    setLabelClickListeners { callbacks.onItemClick(settingsName) }
    // Applies the padding for the value just loaded, before any drag happens.
    updatePadding(binding.seekBar.progress)
    // Tapping the row flips the switch, which runs the listener above and so saves and reports the
    // change.
    InsetsListener.setOnClick(binding.itemContainer) { toggleSwitch() }
    // Unlike visibility-based rows, this one always reports itself as shown.
    return true
  }

  private fun setItemVisibility(isVisible: Boolean) {
    binding.itemContainer.isVisible = isVisible
  }

  private fun setSwitchChecked(isChecked: Boolean) {
    binding.settingSwitch.isChecked = isChecked
  }

  private fun toggleSwitch() {
    setSwitchChecked(!binding.settingSwitch.isChecked)
  }

  companion object {
    private const val PADDING_DISABLED = 0
  }
}
