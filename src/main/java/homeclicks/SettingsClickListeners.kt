package homeclicks

import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import settingsbase.HomeRowNavigation

class SettingsClickListener(type: Int, fragment: SettingsHomeFragment) :
  HomeRowNavigation(fragment, R.id.action_home_to_keyboard_height_layout)

class SettingsClickListenerOther(type: Int, fragment: SettingsHomeFragment) : HomeRowNavigation(fragment, R.id.action_home_to_more)
