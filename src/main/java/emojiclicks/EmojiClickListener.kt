/*
 * A home-screen row listener that navigates, through HomeRowNavigation, to the emojis, numbers and
 * symbols settings screen.
 */
package emojiclicks

import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import settingsbase.HomeRowNavigation

class EmojiClickListener(type: Int, fragment: SettingsHomeFragment) :
  HomeRowNavigation(fragment, R.id.action_home_to_emojis_numbers_symbols)
