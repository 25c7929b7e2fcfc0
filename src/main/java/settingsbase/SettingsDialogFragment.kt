package settingsbase

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import prefs.PrefsStore

/** Base of the settings dialogs: inflates the dialog's layout and routes the callbacks to the bridges. */
open class SettingsDialogFragment(private val layoutId: Int) : DialogFragment() {

  fun getSettingsHost(): PrefsStore = PrefsStore.instance

  fun getPrefs(): PrefsStore = PrefsStore.instance

  final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    O(inflater, container, savedInstanceState)

  open fun O(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(layoutId, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) = Y(view, savedInstanceState)

  open fun Y(view: View, savedInstanceState: Bundle?) {}

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = l0(savedInstanceState)

  /** The window draws nothing: each dialog's layout draws its own background. */
  open fun l0(savedInstanceState: Bundle?): Dialog =
    super.onCreateDialog(savedInstanceState).apply { window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }

  final override fun onDestroyView() {
    super.onDestroyView()
    P()
  }

  open fun P() {}

  fun A(): Resources = resources

  fun C(resId: Int, vararg args: Any?): String = getString(resId, *args)

  fun c0(): Context = requireContext()
}
