/*
 * Builds a toolbar by inflating a fixed layout into this FrameLayout and resolving its back, help,
 * logo, menu, settings and title children into a ToolbarBinding. It then applies the title, icon,
 * help visibility and menu from XML attributes. Construction throws if any of those children is
 * missing, so later calls can use binding without null checks. The public setters change text or
 * visibility on bound children, or attach listener objects to them through attach. Menu item
 * clicks go to menuItemClickListener, which setOnMenuItemClickListener replaces.
 */
package com.ixtebex.common.ui.toolbar

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.annotation.MenuRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import checks.Checks
import com.ixtebex.R
import bindings.ToolbarBinding
import cardbinding.PercentCardBinding
import clicklisteners.ListenerAdapter
import com.ixtebex.common.ui.PercentRoundedCardView
import helplisteners.HelpListener
import styleables.ResourceIds
import toolbaractions.MenuListener
import toolbaractions.ToolbarListener
import views.ViewFinder
import viewutils.Callback
import viewutils.attach

class DeshToolbar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE) :
  FrameLayout(context, attrs, defStyleAttr) {

  // Values match the integer read from the toolbarIcon attribute; fromValue returns null for any
  // value without an entry, such as -1 when the attribute is absent.
  enum class Icon(val value: Int) {
    BACK(0),
    LOGO(1);

    companion object {
      fun fromValue(value: Int): Icon? = entries.firstOrNull { icon -> icon.value == value }
    }
  }

  val binding: ToolbarBinding

  // The default handler consumes every item click by returning true and does nothing else.
  var menuItemClickListener: (MenuItem) -> Boolean = {
    // no op
    true
  }

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.desh_toolbar, this, false)
    addView(view)
    // Looks up every required child view in order and fails on the first one that is missing.
    var missingId = R.id.back_button
    binding =
      run bind@{
        val backButton = ViewFinder.findChildViewById(view, R.id.back_button) as ImageButton?
        if (backButton != null) {
          missingId = R.id.barrier_start
          if (ViewFinder.findChildViewById(view, R.id.barrier_start) != null) {
            missingId = R.id.help_button
            val helpButton = ViewFinder.findChildViewById(view, R.id.help_button) as AppCompatImageView?
            if (helpButton != null) {
              missingId = R.id.logo_card
              val logoCard = ViewFinder.findChildViewById(view, R.id.logo_card)
              if (logoCard != null) {
                // The logo card is wrapped in its own PercentCardBinding, and setIcon reaches the
                // view through logoCard.card.
                val logoCardBinding = PercentCardBinding(logoCard as PercentRoundedCardView)
                missingId = R.id.menu_button
                val menuButton = ViewFinder.findChildViewById(view, R.id.menu_button) as AppCompatImageView?
                if (menuButton != null) {
                  missingId = R.id.settings_button
                  val settingsButton =
                    ViewFinder.findChildViewById(view, R.id.settings_button) as AppCompatImageView?
                  if (settingsButton != null) {
                    missingId = R.id.title_text
                    val titleText = ViewFinder.findChildViewById(view, R.id.title_text) as AppCompatTextView?
                    if (titleText != null) {
                      return@bind ToolbarBinding(
                        view as ConstraintLayout,
                        backButton,
                        helpButton,
                        logoCardBinding,
                        menuButton,
                        settingsButton,
                        titleText,
                      )
                    }
                  }
                }
              }
            }
          }
        }
        // This is reached only when a lookup returned null, and missingId then holds that view's
        // ID: if the back button and barrier were found but the help button was not, the message
        // names R.id.help_button.
        throw NullPointerException(
          "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }

    // Attributes are applied only after binding is assigned, because each setter below reads
    // binding.
    val array = context.obtainStyledAttributes(attrs, ResourceIds.TOOLBAR_ATTRS, 0, 0)
    setTitle(array.getString(R.styleable.DeshToolbar_rowTitle) ?: "")
    val iconVal = array.getInt(R.styleable.DeshToolbar_toolbarIcon, -1)
    // An absent or unknown toolbarIcon value falls back to LOGO: the default -1 gives null from
    // fromValue, so Icon.LOGO is used.
    setIcon(Icon.fromValue(iconVal) ?: Icon.LOGO)
    setHelpIconVisibility(array.getBoolean(R.styleable.DeshToolbar_helpVisible, false))
    // A missing toolbarMenu attribute yields 0, which setMenu treats as no menu and hides the menu
    // button.
    setMenu(array.getResourceId(R.styleable.DeshToolbar_toolbarMenu, 0))
    array.recycle()

    // The back button gets its listener whichever icon is chosen; setIcon only controls whether it
    // is visible.
    binding.backButton.attach(ToolbarListener(context))
  }

  fun setTitle(titleResId: Int) {
    binding.titleText.setText(titleResId)
  }

  fun setTitle(title: String?) {
    // A null title clears the text instead of keeping the previous one.
    binding.titleText.text = title.orEmpty()
  }

  fun setIcon(icon: Icon) {
    // The logo card and back button are exclusive: LOGO shows only the card and BACK shows only
    // the button.
    binding.logoCard.card.visibility =
      if (icon == Icon.LOGO) View.VISIBLE else View.GONE
    binding.backButton.visibility = if (icon == Icon.BACK) View.VISIBLE else View.GONE
  }

  fun setHelpIconVisibility(visible: Boolean) {
    binding.helpButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setHelpClickListener(callback: Callback) {
    binding.helpButton.attach(HelpListener(1, callback))
  }

  fun setSettingsIconVisibility(visible: Boolean) {
    binding.settingsButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setMenu(@MenuRes menuResId: Int) {
    // A zero ID hides the menu button and returns before any resource lookup.
    if (menuResId == 0) {
      setMenuVisibility(false)
      return
    }

    // This is true only for IDs whose resource type name is menu. An ID that does not resolve
    // throws NotFoundException, is treated as not a menu, and so leads to the Checks.fail branch.
    val isMenu =
      try {
        "menu" == context.resources.getResourceTypeName(menuResId)
      } catch (e: Resources.NotFoundException) {
        false
      }

    if (isMenu) {
      setMenuVisibility(true)
      // The listener receives this toolbar together with the menu resource ID.
      binding.menuButton.attach(MenuListener(this, menuResId))
    } else {
      Checks.fail("Resource ID $menuResId is not a valid menu resource")
    }
  }

  fun setMenuVisibility(visible: Boolean) {
    binding.menuButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setSettingsClickListener(callback: Callback) {
    binding.settingsButton.attach(ListenerAdapter(3, callback))
  }

  fun setOnMenuItemClickListener(listener: (MenuItem) -> Boolean) {
    this.menuItemClickListener = listener
  }

  companion object {
    private const val DEFAULT_STYLE = 0
  }
}
