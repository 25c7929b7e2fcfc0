package com.ixtebex.settings.ui;

import com.ixtebex.R;

import screens.BaseSettingsFragment;

/**
 * Supplies only its layout. All other behaviour is inherited from BaseSettingsFragment.
 */
public final class WritingAssistantFragment extends BaseSettingsFragment {

    public WritingAssistantFragment() {
        super(R.layout.fr_settings_writing);
    }
}
