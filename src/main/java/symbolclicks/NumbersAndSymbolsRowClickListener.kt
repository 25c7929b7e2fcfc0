/*
 * A home row listener that uses the same action as EmojiClickListener, so both open the same
 * screen.
 */
package symbolclicks

import com.ixtebex.R
import com.ixtebex.settings.ui.SettingsHomeFragment
import settingsbase.HomeRowNavigation

class NumbersAndSymbolsRowClickListener(type: Int, fragment: SettingsHomeFragment) :
  HomeRowNavigation(fragment, R.id.action_home_to_emojis_numbers_symbols)
