package settingsbase

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import logging.AppLog
import prefs.PrefsStore

/**
 * Base of the settings screens: inflates the screen's layout, routes the fragment callbacks to the
 * bridges that the screens override, binds every setting row of the layout to the settings store
 * and highlights the row named by the "highlight" argument.
 */
open class SettingsFragment(private val layoutId: Int) :
  Fragment(), settingitem.SettingCallback, settingitems.SettingCallback {

  fun getSettingsHost(): PrefsStore = PrefsStore.instance

  fun getPrefs(): PrefsStore = PrefsStore.instance

  final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    O(inflater, container, savedInstanceState)

  open fun O(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(layoutId, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) = Y(view, savedInstanceState)

  open fun Y(view: View, savedInstanceState: Bundle?) {
    val highlight = arguments?.getString("highlight")
    bindRows(view, highlight)
  }

  private fun bindRows(view: View, highlight: String?) {
    when (view) {
      is settingitem.SettingItem -> {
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

  final override fun onResume() {
    super.onResume()
    U()
  }

  open fun U() {}

  final override fun onDestroyView() {
    super.onDestroyView()
    P()
  }

  open fun P() {}

  override fun onSettingChanged(name: String) {
    AppLog.debug("Setting changed: %s", name)
  }

  override fun onSettingSelected(name: String) = onSettingChanged(name)

  fun A(): Resources = resources

  fun B(resId: Int): String = getString(resId)

  fun C(resId: Int, vararg args: Any?): String = getString(resId, *args)

  fun D(): LifecycleOwner = viewLifecycleOwner

  fun c0(): Context = requireContext()

  fun u(): FragmentActivity? = activity
}
