package com.ixtebex.settings.ui;

import settingsbase.SettingsFragment;

public final class MoreSettingsFragment extends SettingsFragment {
    public MoreSettingsFragment() {
        super(2131624093);
    }
}
