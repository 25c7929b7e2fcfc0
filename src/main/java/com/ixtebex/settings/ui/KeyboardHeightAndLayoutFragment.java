package com.ixtebex.settings.ui;

import settingsbase.SettingsFragment;

public final class KeyboardHeightAndLayoutFragment extends SettingsFragment {
    public KeyboardHeightAndLayoutFragment() {
        super(2131624091);
    }
}
