/*
 * Builds the typing settings screen. onViewCreated checks fourteen views in a fixed order and
 * binds the root and six switch rows into a TypingSettingsBinding. It then runs the superclass
 * setup, wires click listeners, and fills titles and subtitles from string templates, feature
 * flags and stored preferences. Last, it subscribes to preference changes for the view's lifetime.
 * A missing view sends control to the Checks.fail call at the end, which names the first absent
 * ID. onDestroyView drops the binding, so code that reads binding between onDestroyView and the
 * next onViewCreated finds null.
 */
package com.ixtebex.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import bindings.TypingSettingsBinding;

import callbacks.TypingSettingsCallback;

import checks.Checks;

import clip.ClipItemViewModel;

import com.ixtebex.R;

import flags.FeatureFlags;

import longpress.LongPressClickListener;

import androidx.lifecycle.LifecycleOwner;

import screens.AutoCorrectionClickListener;
import settingsbase.SettingsFragment;
import screens.PredictionBarClickListener;

import text.TextCasing;

import views.ViewFinder;

public final class TypingFragment extends SettingsFragment {
    public TypingSettingsBinding binding;

    /**
     * fr_settings_typing is the layout given to the superclass, and every row looked up in
     * onViewCreated must exist in it.
     */
    public TypingFragment() {
        super(R.layout.fr_settings_typing);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The binding is nulled after the superclass step, so the binding no longer holds the row
        // views once the view hierarchy is destroyed.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast runs before any lookup, so a root that is not a NestedScrollView throws
        // ClassCastException instead of reaching Checks.fail.
        NestedScrollView root = (NestedScrollView) view;
        // Before each lookup, id is set to that lookup's ID. A null result skips every deeper
        // block, and the method falls through to Checks.fail with that id; for example, a missing
        // row_long_press is reported by its resource name.
        int id = R.id.settings_container;
        if (ViewFinder.find(view, R.id.settings_container) != null) {
            // Rows like this one are only checked for presence and are not stored in the binding.
            id = R.id.row_auto_capitalization;
            // The order of the checks decides which ID is reported when several rows are missing:
            // the earliest one in this chain wins.
            if (ViewFinder.find(view, R.id.row_auto_capitalization) != null) {
                id = R.id.row_text_corrections;
                SettingsSwitchItemView textCorrectionsItem = (SettingsSwitchItemView) ViewFinder.find(view, R.id.row_text_corrections);
                if (textCorrectionsItem != null) {
                    id = R.id.row_double_space_period;
                    if (ViewFinder.find(view, R.id.row_double_space_period) != null) {
                        id = R.id.row_key_popup;
                        if (ViewFinder.find(view, R.id.row_key_popup) != null) {
                            id = R.id.row_show_suggestions;
                            if (ViewFinder.find(view, R.id.row_show_suggestions) != null) {
                                id = R.id.row_prediction_bar;
                                SettingsSwitchItemView predictionBarItem = (SettingsSwitchItemView) ViewFinder.find(view, R.id.row_prediction_bar);
                                if (predictionBarItem != null) {
                                    id = R.id.row_long_press;
                                    SettingsSwitchItemView longPressItem = (SettingsSwitchItemView) ViewFinder.find(view, R.id.row_long_press);
                                    if (longPressItem != null) {
                                        id = R.id.row_next_word;
                                        SettingsSwitchItemView nextWordItem = (SettingsSwitchItemView) ViewFinder.find(view,
                                                R.id.row_next_word);
                                        if (nextWordItem != null) {
                                            id = R.id.row_auto_correction;
                                            SettingsSwitchItemView autoCorrectionItem = (SettingsSwitchItemView) ViewFinder.find(view,
                                                    R.id.row_auto_correction);
                                            if (autoCorrectionItem != null) {
                                                id = R.id.row_auto_space;
                                                if (ViewFinder.find(view, R.id.row_auto_space) != null) {
                                                    id = R.id.row_typing_sound_feedback;
                                                    if (ViewFinder.find(view, R.id.row_typing_sound_feedback) != null) {
                                                        id = R.id.row_word_by_word;
                                                        SettingsSwitchItemView wordByWordItem = (SettingsSwitchItemView) ViewFinder.find(view,
                                                                R.id.row_word_by_word);
                                                        if (wordByWordItem != null) {
                                                            id = R.id.row_layout_picker;
                                                            if (ViewFinder.find(view,
                                                                    R.id.row_layout_picker) != null) {
                                                                // Only the root and the six rows configured below go
                                                                // into the binding.
                                                                binding = new TypingSettingsBinding(root, textCorrectionsItem,
                                                                        predictionBarItem, longPressItem, nextWordItem,
                                                                        autoCorrectionItem, wordByWordItem);
                                                                // The superclass runs after binding is assigned, so
                                                                // anything it reaches that reads binding already
                                                                // sees the new value.
                                                                super.onViewCreated(view, savedInstanceState);
                                                                // The auto-correction and prediction-bar rows each
                                                                // get their own click listener, built from a number
                                                                // and this fragment.
                                                                binding.autoCorrectionItem.setOnClickListener(
                                                                        new AutoCorrectionClickListener(0, this));

                                                                binding.predictionBarItem.setOnClickListener(
                                                                        new PredictionBarClickListener(0, this));

                                                                // These subtitles, the title and the dialog message
                                                                // all insert the language name into a template. The
                                                                // title and the message capitalize it first.
                                                                binding.autoCorrectionItem.setSubTitle(
                                                                getString(R.string.auto_correction_subtitle, getString(R.string.language_name)));

                                                                binding.predictionBarItem.setSubTitle(
                                                                getString(
                                                                                R.string.prediction_bar_subtitle,
                                                                                getString(R.string.language_name)));

                                                                binding.wordByWordItem.setSubTitle(
                                                                getString(
                                                                                R.string.word_by_word_subtitle,
                                                                                getString(
                                                                                        R.string.language_name)));
                                                                binding.textCorrectionsItem.setTitle(
                                                                getString(
                                                                                R.string.text_corrections_title,
                                                                                TextCasing.capitalize(getString(R.string.language_name))));

                                                                // The "native_next_word_enabled" flag picks between
                                                                // two titles: next_word_prediction_title when the
                                                                // flag is on, otherwise
                                                                // next_word_prediction_r13n_off_title.
                                                                binding.nextWordItem.setTitle(
                                                                        FeatureFlags.isEnabled("native_next_word_enabled")
                                                                                ? getString(R.string.next_word_prediction_title)
                                                                                : getString(R.string.next_word_prediction_r13n_off_title));

                                                                binding.textCorrectionsItem.setConfirmationDialogMessage(
                                                                getString(
                                                                                R.string.text_correction_dialog_message,
                                                                                TextCasing.capitalize(getString(R.string.language_name))));
                                                                // Make sure the shared instance exists
                                                                if (ClipItemViewModel.instance == null) {
                                                                    // The shared instance is created only when none
                                                                    // exists yet, so recreating the view keeps the
                                                                    // existing one.
                                                                    ClipItemViewModel.instance = new ClipItemViewModel();
                                                                }
                                                                // With "offline_t13n" disabled, the text corrections
                                                                // row is told not to require confirmation. When the
                                                                // flag is enabled, the row keeps whatever setting it
                                                                // already has.
                                                                if (!FeatureFlags.isEnabled("offline_t13n")) {
                                                                    binding.textCorrectionsItem.setRequireConfirmationFor(Boolean.FALSE);
                                                                }

                                                                // The long-press row gets its listener first. Its
                                                                // subtitle is then built from the stored
                                                                // "longpress_timeout" integer; a stored 400, for
                                                                // example, is passed as the template's format
                                                                // argument.
                                                                binding.longPressItem.setOnClickListener(
                                                                        new LongPressClickListener(1, this));
                                                                binding.longPressItem.setSubTitle(
                                                                        requireContext()
                                                                                .getString(
                                                                                        R.string.settings_item_longpress_subtitle,
                                                                                        getPrefs().getInt("longpress_timeout")));
                                                                // Preference changes go to a TypingSettingsCallback
                                                                // wrapped in TypingLiveObserver. The registration is
                                                                // tied to the owner returned by getViewLifecycleOwner().
                                                                LiveData<String> changes = getPrefs().changes;
                                                                // Using the view's lifecycle owner instead of the
                                                                // fragment's means LiveData drops this observer when
                                                                // the view is destroyed, and each new view registers
                                                                // its own.
                                                                LifecycleOwner owner = getViewLifecycleOwner();
                                                                // A new callback is made on each onViewCreated, so
                                                                // each view instance gets its own observer.
                                                                TypingSettingsCallback callback = new TypingSettingsCallback(1, this);
                                                                changes.observe(owner, new TypingLiveObserver(callback));
                                                                // Returning here skips the failure report below;
                                                                // only a complete set of views reaches this point.
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null, and id then names the first missing
        // view.
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
