/*
 * Base of the settings screens. onViewCreated walks the inflated layout and binds each row of
 * either family to PrefsStore.instance with the view's lifecycle. Rows report back through either
 * callback interface, and both paths end in onSettingChanged.
 */
package settingsbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import logging.AppLog
import prefs.PrefsStore

/**
 * Base of the settings screens: inflates the screen's layout, binds every setting row of the layout
 * to the settings store and highlights the row named by the "highlight" argument.
 */
open class SettingsFragment(private val layoutId: Int) :
  Fragment(), settingitem.SettingCallback, settingitems.SettingCallback {

  fun getSettingsHost(): PrefsStore = PrefsStore.instance

  fun getPrefs(): PrefsStore = PrefsStore.instance

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(layoutId, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // No arguments or no highlight key leaves every row unhighlighted.
    val highlight = arguments?.getString("highlight")
    bindRows(view, highlight)
  }

  private fun bindRows(view: View, highlight: String?) {
    // Walks depth first, and the first matching branch wins, so a row that is also a ViewGroup is
    // bound but its children are not visited.
    when (view) {
      is settingitem.SettingItem -> {
        // The view lifecycle owner stops row observers when the view is destroyed, not when the
        // fragment is.
        view.bind(requireActivity(), getPrefs(), viewLifecycleOwner, this)
        if (highlight != null && highlight == view.getSettingsKey()) view.highlightView.visibility = View.VISIBLE
      }
      is settingitems.SettingItem -> {
        view.bind(requireActivity(), getPrefs(), viewLifecycleOwner, this)
        if (highlight != null && highlight == view.getSettingKey()) view.getHighlightView().visibility = View.VISIBLE
      }
      is ViewGroup -> for (i in 0 until view.childCount) bindRows(view.getChildAt(i), highlight)
    }
  }

  override fun onSettingChanged(name: String) {
    AppLog.debug("Setting changed: %s", name)
  }

  override fun onSettingSelected(name: String) = onSettingChanged(name)
}
