/*
 * A settings row with a switch that, when on, reveals a two-column grid of high-contrast themes.
 * Construction reads styled attributes by index into the setting name, type id, title, subtitle
 * and initial states. bind must run before any row tap, because it assigns the lateinit
 * sharedViewModel and onItemClicked that onSettingClicked uses. Picking a theme stores it through
 * AppSettings, writes the switch state under the setting name and redraws the grid.
 * setSwitchChecked keeps the grid's visibility tied to the switch's checked state.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import binders.DependenciesViewBinder
import binders.KeyboardViewCustomizer

import com.ixtebex.settings.AppSettings
import com.ixtebex.themes.ThemeRepository

import databinding.ViewHighContrastThemeSelectionSwitchBinding

import java.util.Objects

import resources.ResourceIds

import settingitems.SettingItem
import settingitems.SettingsCallbacks
import settingitems.SettingsSharedViewModel
import settingitems.ThemeSelectionAdapter

import settingtypes.refreshSettingItem
import settingtypes.settingTypeClass

class HighContrastThemeSelectionSwitchView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), SettingItem {
  private var settingsNameAttr: String? = null

  // Assigned in bind; a row tap before bind throws UninitializedPropertyAccessException.
  lateinit var sharedViewModel: SettingsSharedViewModel
  lateinit var onItemClicked: () -> Unit

  private var settingTypeId = -1
  override val highlightView: View
    get() = binding.highlightView
  override val settingKey: String?
    get() = null
  override val isToggleable: Boolean
    get() = false

  private val binding: ViewHighContrastThemeSelectionSwitchBinding =
      ViewHighContrastThemeSelectionSwitchBinding.inflate(LayoutInflater.from(context), this, false)
          .also { addView(it.root) }

  init {
    // Full width, height wrapping its content.
    layoutParams = LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    // Saving is off for the switch, the container and this view, so the state shown comes from
    // bind rather than from restoration.
    binding.settingSwitch.isSaveEnabled = false
    binding.itemContainer.isSaveEnabled = false

    isSaveEnabled = false

    if (attrs != null) {
      val array = context.obtainStyledAttributes(attrs, ResourceIds.settingItemAttrs)
      // The indices are positions in ResourceIds.settingItemAttrs, so reordering that array
      // changes which attribute each read gets. Missing strings become "".
      val title = array.getString(6) ?: ""
      val subTitle = array.getString(4) ?: ""
      val isSwitchEnabled = array.getBoolean(5, false)
      val itemVisibility = array.getBoolean(0, true)
      val settingVisibility = array.getBoolean(3, true)
      val sname = array.getString(1)
      val stype = array.getInt(2, -1)
      // Recycled only after every value has been read out.
      array.recycle()

      settingsNameAttr = sname
      settingTypeId = stype

      setTitle(title)
      setSubTitle(subTitle)
      setSwitchChecked(isSwitchEnabled)
      setItemVisibility(itemVisibility)
      // This attribute only shows or hides the switch, not the row.
      binding.settingSwitch.isVisible = settingVisibility
    }

    binding.itemContainer.setOnClickListener { onSettingClicked() }
  }

  private val settingType: Class<*>
    get() = settingTypeClass(settingTypeId)

  private val settingsName: String
    get() = settingsNameAttr ?: error("settingsName is required")

  override val view: View
    get() = this@HighContrastThemeSelectionSwitchView

  override fun setSectionVisibility(value: Boolean) {
    // The header stays hidden whatever value is passed.
    binding.sectionHeader.isVisible = false
  }

  override fun refreshState() {
    refreshSettingItem(this)
  }

  override fun bind(
      dependenciesViewBinder: DependenciesViewBinder,
      sharedViewModel: SettingsSharedViewModel,
      keyboardViewCustomizer: KeyboardViewCustomizer,
      callbacks: SettingsCallbacks,
  ): Boolean {
    this.sharedViewModel = sharedViewModel
    this.onItemClicked = { callbacks.onItemClick(settingsName) }
    if (settingType == Boolean::class.java) {
      setSwitchChecked(sharedViewModel.getBoolean(settingsName))
    }

    val visible = sharedViewModel.isSettingVisible(settingsName)

    setItemVisibility(visible)

    // Consuming ACTION_MOVE keeps the switch from being dragged; other events pass through, so
    // taps still toggle it.
    binding.settingSwitch.setOnTouchListener { _, event ->
      event.actionMasked == MotionEvent.ACTION_MOVE
    }

    binding.rvThemes.apply {
      adapter =
          ThemeSelectionAdapter(Objects.requireNonNull(ThemeRepository.highContrastThemes)) {
            AppSettings.setHighContrastTheme(it)
            // Stores the current switch state, not the theme.
            sharedViewModel.setBoolean(settingsName, binding.settingSwitch.isChecked)
            // Inside apply, this is the RecyclerView, so every item is rebound after the choice is
            // saved.
            this.adapter?.notifyDataSetChanged()
          }

      layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    return visible
  }

  private fun onSettingClicked() {
    // Only Boolean settings are flipped and saved; other types just report the click.
    if (settingType == Boolean::class.java) {
      setSwitchChecked(!binding.settingSwitch.isChecked)
      sharedViewModel.setBoolean(settingsName, binding.settingSwitch.isChecked)
    }
    onItemClicked()
  }

  private fun setSwitchChecked(isChecked: Boolean) {
    this.binding.settingSwitch.isChecked = isChecked
    // The grid is shown only while the switch is checked.
    binding.rvThemes.isVisible = isChecked
    binding.rvThemes.adapter?.notifyDataSetChanged()
  }

  fun setOnClickListener(listener: (View) -> Unit) {
    // Replaces the listener set in init, so onSettingClicked stops running on row taps.
    binding.itemContainer.setOnClickListener { listener(this) }
  }

  fun setTitle(title: CharSequence) {
    binding.tvTitle.text = title
  }

  fun setSubTitle(title: CharSequence) {
    binding.tvSubTitle.text = title
  }

  fun setTitleStartIcon(drawableIcon: Int) {
    // Puts the drawable resource at the start and clears the other three sides.
    binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableIcon, 0, 0, 0)
  }

  private fun setItemVisibility(state: Boolean) {
    // Hides the whole inflated layout, not just its content.
    binding.root.isVisible = state
  }
}
