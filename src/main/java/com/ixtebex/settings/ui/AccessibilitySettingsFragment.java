package com.ixtebex.settings.ui;

import settingsbase.SettingsFragment;

/**
 * Passes only its layout resource to SettingsFragment and adds no behaviour.
 */
public final class AccessibilitySettingsFragment extends SettingsFragment {
    public AccessibilitySettingsFragment() {
        super(2131624087);
    }
}
