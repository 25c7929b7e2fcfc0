/*
 * Shows the emoji, number-row and symbol settings screen and fills in two of its switch rows with
 * formatted text. onViewCreated first confirms that seven views exist, keeping only the two switch
 * items in an EmojisNumbersSymbolsBinding. It then runs the base class setup and sets each item's
 * title and subtitle from string resources, with the emoji and language names substituted. The
 * binding lives from onViewCreated until onDestroyView clears it, so the view hierarchy can be
 * released while the fragment itself is kept.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import bindings.EmojisNumbersSymbolsBinding;

import settingsbase.SettingsFragment;

import checks.Checks;

import views.ViewFinder;

public final class EmojisNumbersSymbolsFragment extends SettingsFragment {
    public EmojisNumbersSymbolsBinding binding;

    public EmojisNumbersSymbolsFragment() {
        super(R.layout.fr_settings_emojis_numbers_symbols);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The root must be a NestedScrollView; for any other layout root the cast throws
        // ClassCastException before any lookup runs.
        NestedScrollView rootView = (NestedScrollView) view;
        // missingId always holds the ID about to be looked up, so when a lookup returns null the
        // failure names that view; for example, if row_number_row is absent, missingId was set to
        // it just before its check and the message reports it.
        int missingId = R.id.settings_container;
        if (ViewFinder.findChild(view, R.id.settings_container) != null) {
            missingId = R.id.row_emoji_keyboard;
            if (ViewFinder.findChild(view, R.id.row_emoji_keyboard) != null) {
                missingId = R.id.row_emoji_row;
                if (ViewFinder.findChild(view, R.id.row_emoji_row) != null) {
                    missingId = R.id.row_number_row;
                    if (ViewFinder.findChild(view, R.id.row_number_row) != null) {
                        missingId = R.id.row_symbol_hints;
                        if (ViewFinder.findChild(view, R.id.row_symbol_hints) != null) {
                            missingId = R.id.row_emoji_suggestions;
                            SettingsSwitchItemView emojiSuggestionsItem = (SettingsSwitchItemView) ViewFinder.findChild(view, R.id.row_emoji_suggestions);
                            if (emojiSuggestionsItem != null) {
                                missingId = R.id.row_native_numbers;
                                SettingsSwitchItemView nativeNumbersItem = (SettingsSwitchItemView) ViewFinder.findChild(view, R.id.row_native_numbers);
                                if (nativeNumbersItem != null) {
                                    // The binding is built before super.onViewCreated runs, so anything
                                    // super.onViewCreated triggers sees a non-null binding.
                                    binding = new EmojisNumbersSymbolsBinding(rootView, emojiSuggestionsItem, nativeNumbersItem);
                                    super.onViewCreated(view, savedInstanceState);

                                    // The title takes the emoji string as its only argument, while
                                    // the subtitle takes the emoji string and then the language
                                    // name, in that order.
                                    binding.emojiSuggestionsItem.setTitle(getString(R.string.emoji_suggestions_title, getString(R.string.emoji)));
                                    binding.emojiSuggestionsItem.setSubTitle(getString(R.string.emoji_suggestions_subtitle, getString(R.string.emoji), getString(R.string.language_name)));

                                    // The second item's title and subtitle share the language name
                                    // with the first item's subtitle.
                                    binding.nativeNumbersItem.setTitle(getString(R.string.native_numbers_title, getString(R.string.language_name)));
                                    binding.nativeNumbersItem.setSubTitle(getString(R.string.native_numbers_subtitle, getString(R.string.language_name)));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
