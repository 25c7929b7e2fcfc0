/*
 * Shows the extra settings screen by passing its layout to SettingsFragment.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import settingsbase.SettingsFragment;

public final class MoreSettingsFragment extends SettingsFragment {
    public MoreSettingsFragment() {
        super(R.layout.fr_settings_more);
    }
}
