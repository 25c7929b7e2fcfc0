/*
 * Settings screen that just hands layout fr_settings_writing to the SettingsFragment constructor.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import settingsbase.SettingsFragment;

public final class WritingAssistantFragment extends SettingsFragment {

    public WritingAssistantFragment() {
        super(R.layout.fr_settings_writing);
    }
}
