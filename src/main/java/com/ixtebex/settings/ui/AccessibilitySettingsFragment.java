/*
 * Shows the accessibility settings screen by passing its layout to SettingsFragment's constructor.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import settingsbase.SettingsFragment;

public final class AccessibilitySettingsFragment extends SettingsFragment {
    public AccessibilitySettingsFragment() {
        super(R.layout.fr_settings_accessibility);
    }
}
