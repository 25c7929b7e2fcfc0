package com.ixtebex.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import bindings.EmojisNumbersSymbolsBinding;

import settingsbase.SettingsFragment;

import checks.Checks;

import views.ViewFinder;

/**
 * Settings screen with two switch items whose titles and subtitles are filled in from formatted
 * string resources.
 */
public final class EmojisNumbersSymbolsFragment extends SettingsFragment {
    public EmojisNumbersSymbolsBinding binding;

    public EmojisNumbersSymbolsFragment() {
        super(2131624088);
    }

    /**
     * Clears the binding after the base teardown, so any later access to binding fails fast
     * instead of reaching stale views.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NestedScrollView rootView = (NestedScrollView) view;
        // missingId is set before each lookup, so the failure message names the first absent view.
        int missingId = 2131428719;
        // These views must exist, but only the last two switch items are kept in the binding.
        if (ViewFinder.findChild(view, 2131428719) != null) {
            missingId = 2131428747;
            if (ViewFinder.findChild(view, 2131428747) != null) {
                missingId = 2131428748;
                if (ViewFinder.findChild(view, 2131428748) != null) {
                    missingId = 2131428759;
                    if (ViewFinder.findChild(view, 2131428759) != null) {
                        missingId = 2131428761;
                        if (ViewFinder.findChild(view, 2131428761) != null) {
                            missingId = 2131428765;
                            SettingsSwitchItemView firstItem = (SettingsSwitchItemView) ViewFinder.findChild(view, 2131428765);
                            if (firstItem != null) {
                                missingId = 2131428766;
                                SettingsSwitchItemView secondItem = (SettingsSwitchItemView) ViewFinder.findChild(view, 2131428766);
                                if (secondItem != null) {
                                    // The binding is built before super.onViewCreated runs, so anything
                                    // super.onViewCreated triggers sees a non-null binding.
                                    binding = new EmojisNumbersSymbolsBinding(rootView, firstItem, secondItem);
                                    super.onViewCreated(view, savedInstanceState);

                                    binding.first.setTitle(getString(2132083315, getString(2132083181)));
                                    binding.first.setSubTitle(getString(2132083314, getString(2132083181), getString(2132083051)));

                                    // The second item's title and subtitle share string 2132083051
                                    // with the first item's subtitle.
                                    binding.second.setTitle(getString(2132083317, getString(2132083051)));
                                    binding.second.setSubTitle(getString(2132083316, getString(2132083051)));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some required view is absent.
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
