/*
 * Shows the keyboard height and layout screen by passing its layout to SettingsFragment.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import settingsbase.SettingsFragment;

public final class KeyboardHeightAndLayoutFragment extends SettingsFragment {
    public KeyboardHeightAndLayoutFragment() {
        super(R.layout.fr_settings_keyboard_height_layout);
    }
}
