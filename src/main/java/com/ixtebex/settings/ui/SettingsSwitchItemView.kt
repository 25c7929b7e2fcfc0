/*
 * Provides a settings row with a title, subtitle, icon and switch, which it fills from XML
 * attributes and then binds to a stored Boolean setting. bind must run first, because it supplies
 * the activity and view model that toggling and saving read. Toggling flips the value and saves it
 * at once, unless the new value matches requireConfirmation. In that case a confirmation dialog is
 * shown instead. The row can also follow another Boolean setting's value and observes the view
 * model's changes to stay in step.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixtebex.R
import databinding.SwitchItemBinding
import dialogactions.DialogButtonAction
import dialogbuttons.NegativeButtonAction
import dialogs.DialogBuilder
import retention.SettingsRetentionPolicy
import settingitem.ChangeHandler
import settingitem.ClickForwarder
import settingitem.ConfirmAction
import settingitem.NoOpTouchListener
import settingitem.RowClickListener
import settingitem.SettingCallback
import settingitem.SettingItem
import settingitem.SharedViewModel
import styleables.ResourceIds
import checks.Checks
import views.ViewListeners
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentActivity

class SettingsSwitchItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), SettingItem {

    internal val binding: SwitchItemBinding
    // Set only in bind. Calling saveCheckedState or toggling before bind throws
    // UninitializedPropertyAccessException.
    internal lateinit var sharedViewModel: SharedViewModel
    private lateinit var activity: FragmentActivity
    private var settingsNameAttr: String? = null
    private var settingTypeId = -1
    // Empty means the row does not depend on any other setting.
    internal var visibilityDependsOn = ""
    // Null means no confirmation; otherwise the dialog is shown when the switch would turn to
    // this value.
    private var requireConfirmation: Boolean? = null
    private var confirmationTitle = ""
    private var confirmationMessage = ""
    private val settingType: Class<*>
        get() = SettingsRetentionPolicy.getSettingType(settingTypeId)
    private val settingsName: String
        get() = settingsNameAttr ?: Checks.fail("settingsName is required")

    init {
        val layoutInflater = LayoutInflater.from(context)
        val v = layoutInflater.inflate(R.layout.switch_item, this, false)
        addView(v)

        binding = SwitchItemBinding.bind(v)

        // Framework state saving is turned off for the switch, the row and this view, so the
        // checked state comes only from attributes and bind.
        binding.switchWidget.isSaveEnabled = false
        binding.switchItem.isSaveEnabled = false
        isSaveEnabled = false

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, ResourceIds.switchItemAttrs)
            val title = a.getString(R.styleable.SettingsSwitchItemView_rowTitle) ?: ""
            val titleIcon = a.getResourceId(R.styleable.SettingsSwitchItemView_titleIcon, 0)
            val subTitle = a.getString(R.styleable.SettingsSwitchItemView_rowSubTitle) ?: ""
            val isSwitchChecked = a.getBoolean(R.styleable.SettingsSwitchItemView_switchChecked, false)
            val visible = a.getBoolean(R.styleable.SettingsSwitchItemView_itemVisible, true)
            val switchVisible = a.getBoolean(R.styleable.SettingsSwitchItemView_switchVisible, true)
            val iconVisible = a.getBoolean(R.styleable.SettingsSwitchItemView_iconVisible, true)
            val name = a.getString(R.styleable.SettingsSwitchItemView_settingsName)
            val type = a.getInt(R.styleable.SettingsSwitchItemView_settingType, -1)
            val dependsOn = a.getString(R.styleable.SettingsSwitchItemView_visibilityDependsOn)
            // hasValue() distinguishes "unset" (null -> no confirmation) from an explicit value.
            val requireConfirm =
                if (a.hasValue(R.styleable.SettingsSwitchItemView_requireConfirmation)) {
                    a.getBoolean(R.styleable.SettingsSwitchItemView_requireConfirmation, false)
                } else null
            val confirmTitle = a.getString(R.styleable.SettingsSwitchItemView_confirmationTitle) ?: ""
            val confirmMessage = a.getString(R.styleable.SettingsSwitchItemView_confirmationMessage) ?: ""
            // Releases the TypedArray, as Android requires once its values are read.
            a.recycle()

            settingsNameAttr = name
            settingTypeId = type
            // Assigned only when the attribute is present, keeping the empty string that means no
            // dependency.
            if (dependsOn != null) visibilityDependsOn = dependsOn
            requireConfirmation = requireConfirm
            confirmationTitle = confirmTitle
            confirmationMessage = confirmMessage

            setTitle(title)
            setTitleStartIcon(titleIcon)
            setSubTitle(subTitle)
            setSwitchChecked(isSwitchChecked)
            binding.switchItem.visibility = if (visible) VISIBLE else GONE
            // A hidden switch stays INVISIBLE rather than GONE, so it keeps its space in the row.
            binding.switchWidget.visibility = if (switchVisible) VISIBLE else INVISIBLE
            setIconVisible(iconVisible)
        }
    }

    override fun getSettingsKey(): String? = settingsNameAttr

    override fun bind(
        activity: FragmentActivity,
        sharedViewModel: SharedViewModel,
        lifecycleOwner: LifecycleOwner,
        callback: SettingCallback
    ): Boolean {
        this.activity = activity
        this.sharedViewModel = sharedViewModel
        // Only Boolean settings take their checked state from the view model. Other types keep the
        // switchChecked attribute.
        if (settingType == Boolean::class.javaPrimitiveType) {
            setSwitchChecked(sharedViewModel.getBoolean(settingsName))
        }

        val isVisible = SharedViewModel.isVisible(settingsName)
        // This governs the whole root, while the dependency below toggles only the inner row.
        binding.root.visibility = if (isVisible) VISIBLE else GONE

        binding.switchWidget.setOnTouchListener(NoOpTouchListener())

        if (visibilityDependsOn.isNotEmpty()) {
            // The inner row shows only while the setting named in visibilityDependsOn is true. A
            // ChangeHandler registered against lifecycleOwner then follows later changes.
            val self = sharedViewModel.getBoolean(visibilityDependsOn)
            binding.switchItem.visibility = if (self) VISIBLE else GONE

            val handler = ChangeHandler(0, this)
            sharedViewModel.changes.observe(lifecycleOwner, handler)
        }

        // Row taps go to RowClickListener. A later setOnClickListener call replaces this listener,
        // and calling bind again restores it.
        ViewListeners.setClickListener(binding.switchItem, RowClickListener(this, callback))

        return isVisible
    }

    override val view: View
        get() = this

    fun setRequireConfirmationFor(requireConfirmation: Boolean?) {
        this.requireConfirmation = requireConfirmation
    }

    fun setConfirmationDialogMessage(message: String) {
        confirmationMessage = message
    }

    override val highlightView: View
        get() = binding.highlight

    fun setOnClickListener(listener: (View) -> Unit) {
        val proxyListener = ClickForwarder(listener, this)
        // Overwrites the listener bind installed, because both are set on the same row view.
        ViewListeners.setClickListener(binding.switchItem, proxyListener)
    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
        // Empty text hides the view, so an unset attribute leaves no blank line.
        binding.title.visibility = if (title.isEmpty()) GONE else VISIBLE
    }

    fun setSubTitle(subTitle: CharSequence) {
        binding.subTitle.text = subTitle
        binding.subTitle.visibility = if (subTitle.isEmpty()) GONE else VISIBLE
    }

    /** Shows the given drawable at the start of the title. */
    fun setTitleStartIcon(drawableId: Int) {
        // An id of 0 clears the start drawable.
        binding.title.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    override fun setIconVisible(visible: Boolean) {
        binding.icon.visibility = if (visible) VISIBLE else GONE
    }

    override fun resetSetting() {
        SettingsRetentionPolicy.resetSettingToDefault(this)
    }

    private fun setSwitchChecked(checked: Boolean) {
        binding.switchWidget.isChecked = checked
    }

    // A switch change is saved at once, so nothing is ever pending.
    override fun hasPendingChange(): Boolean = false

    fun saveCheckedState(newChecked: Boolean) {
        setSwitchChecked(newChecked)
        // Updates the switch first and then persists the value under settingsName.
        sharedViewModel.saveBoolean(settingsName, newChecked)
    }

    companion object {
        @JvmStatic
        fun toggleWithConfirmation(itemView: SettingsSwitchItemView, callback: SettingCallback) {
            if (itemView.settingType == Boolean::class.javaPrimitiveType) {
                val newValue = !itemView.binding.switchWidget.isChecked
                // For example, with requireConfirmation true, turning the switch on opens the
                // dialog, while turning it off saves directly. With null, no Boolean is equal to
                // it, so the value always saves directly.
                if (itemView.requireConfirmation != newValue) {
                    itemView.saveCheckedState(newValue)
                } else {
                    // Keep the switch unchanged until the user confirms.
                    val action = ConfirmAction(itemView, newValue)
                    // Relies on the activity stored by bind.
                    val dialog = DialogBuilder.create(itemView.activity)
                    dialog.alertDialog.setTitle(itemView.confirmationTitle)
                    dialog.setMessage(itemView.confirmationMessage)
                    val sure = itemView.resources.getString(R.string.sure)
                    dialog.addButton(
                        sure,
                        DialogInterface.BUTTON_POSITIVE,
                        DialogButtonAction(2, action)
                    )
                    val cancel = itemView.resources.getString(R.string.cancel)
                    // Cancel uses NegativeButtonAction, and no path here changes the switch on
                    // cancel.
                    dialog.addButton(cancel, DialogInterface.BUTTON_NEGATIVE, NegativeButtonAction())
                    dialog.show()
                }
            }

            // Runs after either branch and also for non-Boolean settings, without waiting for the
            // dialog's answer.
            callback.onSettingChanged(itemView.settingsName)
        }
    }
}
