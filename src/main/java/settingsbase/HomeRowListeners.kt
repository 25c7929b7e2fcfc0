/*
 * Click listeners of the settings home rows. Most extend HomeRowNavigation, which passes its
 * action and the home destination id to NavigationHelper, so a row does nothing unless home is the
 * current screen. The help row opens a web page instead.
 */
package settingsbase

import android.view.View
import androidx.fragment.app.Fragment
import com.ixtebex.R
import com.ixtebex.common.ui.WebViewActivity
import com.ixtebex.settings.ui.SettingsHomeFragment
import navhelpers.Navigation

/** A home-screen row that opens one settings screen by its navigation action. */
open class HomeRowNavigation(private val fragment: Fragment, private val actionId: Int) : View.OnClickListener {
  override fun onClick(v: View) =
    NavigationHelper.navigate(Navigation.findNavController(fragment), R.id.settingsHomeFragment, actionId, null)
}

class PremiumRowClickListener(type: Int, fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_premium)

class AccessibilityRowClickListener(fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_accessibility)

/** Opens the writing assistant while it is enabled, and the premium screen while it is locked. */
class WritingAssistantClickListener(enabled: Boolean, fragment: SettingsHomeFragment) :
  HomeRowNavigation(fragment, if (enabled) R.id.action_home_to_writing_assistant else R.id.action_home_to_premium)

/** Opens the help page. */
class HelpRowClickListener(private val type: Int, private val fragment: SettingsHomeFragment) : View.OnClickListener {
  /**
   * The address comes from the faq_url string resource.
   */
  override fun onClick(v: View) = WebViewActivity.open(fragment.requireActivity(), fragment.getString(R.string.faq_url))
}
