/*
 * Home-screen row listeners: the vibration and sound row navigates by its action through
 * HomeRowNavigation, while the diagnostics row starts its activity directly.
 */
package itemclicks

import android.content.Intent
import android.view.View
import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import com.ixtebex.shortcuts.diagnosticinfo.DiagnosticInfoActivity
import settingsbase.HomeRowNavigation

class VibrationSoundRowClickListener(type: Int, fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_vibration_sound)

/** Opens the diagnostics screen. */
class DiagnosticsRowClickListener(private val type: Int, private val fragment: SettingsHomeFragment) : View.OnClickListener {
  /**
   * requireContext throws if the fragment is no longer attached when the tap arrives.
   */
  override fun onClick(v: View) = fragment.startActivity(Intent(fragment.requireContext(), DiagnosticInfoActivity::class.java))
}
