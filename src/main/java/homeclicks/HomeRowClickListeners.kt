/*
 * Home-screen row listeners that each navigate through HomeRowNavigation to one settings screen:
 * keyboard height and layout, or more settings.
 */
package homeclicks

import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import settingsbase.HomeRowNavigation

class KeyboardHeightLayoutRowClickListener(type: Int, fragment: SettingsHomeFragment) :
  HomeRowNavigation(fragment, R.id.action_home_to_keyboard_height_layout)

class MoreSettingsRowClickListener(type: Int, fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_more)
