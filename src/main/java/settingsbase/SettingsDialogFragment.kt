/*
 * Base of the settings dialogs: it inflates the given layout and makes the dialog window
 * transparent. Both accessors return PrefsStore.instance, which must be set first.
 */
package settingsbase

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import prefs.PrefsStore

/** Base of the settings dialogs: inflates the dialog's layout. */
open class SettingsDialogFragment(private val layoutId: Int) : DialogFragment() {

  fun getSettingsHost(): PrefsStore = PrefsStore.instance

  fun getPrefs(): PrefsStore = PrefsStore.instance

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(layoutId, container, false)

  /** The window draws nothing: each dialog's layout draws its own background. */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    super.onCreateDialog(savedInstanceState).apply { window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
}
