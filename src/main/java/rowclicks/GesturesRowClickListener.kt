/*
 * A home-screen row listener that navigates through HomeRowNavigation to the gestures settings
 * screen.
 */
package rowclicks

import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import settingsbase.HomeRowNavigation

class GesturesRowClickListener(type: Int, fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_gestures)
