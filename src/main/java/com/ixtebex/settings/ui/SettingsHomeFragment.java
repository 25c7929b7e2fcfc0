/*
 * Drives the keyboard settings home screen: it checks for eighteen views, binds seventeen of them
 * with the root, handles a one-time start action passed in the activity's intent, and points each
 * row at its click listener. onViewCreated only does the lookups; when all succeed it stores the
 * SettingsHomeBinding and hands off to onBindingReady, which runs the base setup, shows the
 * optional rows, acts on the intent and wires listeners. setItemsVisible and
 * updateWritingAssistantRow run during that setup and again on every onResume, so the writing
 * assistant row's text, icon and click behavior are recomputed each time the screen returns.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import bindings.SettingsHomeBinding;

import androidx.core.os.BundleKt;

import com.ixtebex.billing.BillingState;

import config.RemoteFlags;

import drawables.DrawableLoader;

import emojiclicks.EmojiClickListener;

import flavors.BuildFlavor;

import homeclicks.KeyboardHeightLayoutRowClickListener;
import homeclicks.MoreSettingsRowClickListener;

import itemclicks.VibrationSoundRowClickListener;
import itemclicks.DiagnosticsRowClickListener;

import navhelpers.Navigation;

import navigation.NavArgs;
import navigation.NavOptionsBuilder;
import androidx.navigation.NavController;
import navigation.PopUpToBuilder;

import rowclicks.GesturesRowClickListener;

import kotlin.Pair;

import settingsbase.NavigationHelper;
import settingsbase.SettingsFragment;
import prefs.PrefsStore;
import settingsbase.PremiumRowClickListener;
import settingsbase.HelpRowClickListener;
import settingsbase.AccessibilityRowClickListener;
import settingsbase.WritingAssistantClickListener;

import checks.Checks;

import symbolclicks.NumbersAndSymbolsRowClickListener;

import typingclicks.TypingClickListener;

import views.ViewFinder;

/**
 * Home screen of the keyboard settings.
 */
public final class SettingsHomeFragment extends SettingsFragment {
    /**
     * Built in onViewCreated and cleared in onDestroyView. onResume and both update helpers
     * dereference it, so they must not run outside that window.
     */
    public SettingsHomeBinding binding;

    public SettingsHomeFragment() {
        super(R.layout.fr_settings_home);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        setItemsVisible();
        updateWritingAssistantRow();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId is updated just before each lookup, so it names the view whose lookup failed;
        // if tv_emoji is absent, for example, the failure message reports tv_emoji and no binding
        // is created.
        int missingId = R.id.home_header;
        View topView = ViewFinder.findChild(view, R.id.home_header);
        if (topView != null) {
            missingId = R.id.divider_1;
            View firstDivider = ViewFinder.findChild(view, R.id.divider_1);
            if (firstDivider != null) {
                missingId = R.id.divider_2;
                View secondDivider = ViewFinder.findChild(view, R.id.divider_2);
                if (secondDivider != null) {
                    missingId = R.id.divider_emoji;
                    View emojiDivider = ViewFinder.findChild(view, R.id.divider_emoji);
                    if (emojiDivider != null) {
                        missingId = R.id.divider_writing_assistant;
                        View writingAssistantDivider = ViewFinder.findChild(view, R.id.divider_writing_assistant);
                        if (writingAssistantDivider != null) {
                            // The root is cast only after the five header and divider lookups
                            // succeed; a layout whose root is not a NestedScrollView throws
                            // ClassCastException here.
                            NestedScrollView rootView = (NestedScrollView) view;
                            missingId = R.id.settings_container;
                            // settings_container must exist but is not stored in the binding.
                            if (ViewFinder.findChild(view, R.id.settings_container) != null) {
                                missingId = R.id.tv_help;
                                TextView helpRow = (TextView) ViewFinder.findChild(view, R.id.tv_help);
                                if (helpRow != null) {
                                    missingId = R.id.tv_premium;
                                    TextView premiumRow = (TextView) ViewFinder.findChild(view, R.id.tv_premium);
                                    if (premiumRow != null) {
                                        missingId = R.id.tv_sound_vibration;
                                        TextView vibrationSoundRow = (TextView) ViewFinder.findChild(view, R.id.tv_sound_vibration);
                                        if (vibrationSoundRow != null) {
                                            missingId = R.id.tv_symbols;
                                            TextView symbolsRow = (TextView) ViewFinder.findChild(view, R.id.tv_symbols);
                                            if (symbolsRow != null) {
                                                missingId = R.id.tv_more_settings;
                                                TextView moreSettingsRow = (TextView) ViewFinder.findChild(view, R.id.tv_more_settings);
                                                if (moreSettingsRow != null) {
                                                    missingId = R.id.tv_diagnostics;
                                                    TextView diagnosticsRow = (TextView) ViewFinder.findChild(view, R.id.tv_diagnostics);
                                                    if (diagnosticsRow != null) {
                                                        missingId = R.id.tv_typing;
                                                        TextView typingRow = (TextView) ViewFinder.findChild(view, R.id.tv_typing);
                                                        if (typingRow != null) {
                                                            missingId = R.id.tv_emoji;
                                                            TextView emojiRow = (TextView) ViewFinder.findChild(view, R.id.tv_emoji);
                                                            if (emojiRow != null) {
                                                                missingId = R.id.tv_writing_assistant;
                                                                TextView writingAssistantRow = (TextView) ViewFinder.findChild(view, R.id.tv_writing_assistant);
                                                                if (writingAssistantRow != null) {
                                                                    missingId = R.id.tv_gestures;
                                                                    TextView gesturesRow = (TextView) ViewFinder.findChild(view,
                                                                            R.id.tv_gestures);
                                                                    if (gesturesRow != null) {
                                                                        missingId = R.id.tv_keyboard_height;
                                                                        TextView keyboardHeightLayoutRow = (TextView) ViewFinder.findChild(view,
                                                                                R.id.tv_keyboard_height);
                                                                        if (keyboardHeightLayoutRow != null) {
                                                                            missingId = R.id.tv_accessibility;
                                                                            TextView accessibilityRow = (TextView) ViewFinder.findChild(view,
                                                                                    R.id.tv_accessibility);
                                                                            if (accessibilityRow != null) {
                                                                                // The binding is assigned before onBindingReady,
                                                                                // which calls super.onViewCreated and then uses binding.
                                                                                binding = new SettingsHomeBinding(rootView, topView, firstDivider,
                                                                                        secondDivider, emojiDivider, writingAssistantDivider,
                                                                                        helpRow, premiumRow, vibrationSoundRow, symbolsRow,
                                                                                        moreSettingsRow, diagnosticsRow, typingRow, emojiRow,
                                                                                        writingAssistantRow, gesturesRow, keyboardHeightLayoutRow, accessibilityRow);
                                                                                onBindingReady(view, savedInstanceState);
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
                    }
                }
            }
        }
        // Reached whenever any lookup returns null; binding is not assigned here and
        // onBindingReady, with its call to super.onViewCreated, does not run.
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Runs only once every required view has been found. super.onViewCreated is called first, and
     * the rows are wired after any initial action is handled.
     */
    private void onBindingReady(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the start action is handled, so the rows' visibility is set even when that
        // action navigates to another screen.
        setItemsVisible();

        // Handle an initial action passed with the activity's intent.
        Activity activity = getActivity();
        // getActivity is null when the fragment is not attached, and then no start action is read.
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The extra defaults to -1 when absent and is removed at once, so the action runs
                // only for the first view created with this intent; a later view, for example
                // after navigating back, finds -1 and does nothing.
                int action = intent.getIntExtra("initial_action", -1);
                intent.removeExtra("initial_action");

                // Values other than 0 and 1, including the -1 default, do nothing.
                switch (action) {
                    case -1:
                    default:
                        break;
                    case 0:
                        // Case 0 reads a destination ID and an optional settings name and removes
                        // both extras, so neither is reused later.
                        int navActionId = intent.getIntExtra("initial_action_nav_dest", -1);
                        String highlightWith = intent.getStringExtra("initial_action_highlight_settings_name");
                        intent.removeExtra("initial_action_nav_dest");
                        intent.removeExtra("initial_action_highlight_settings_name");
                        // Without a destination nothing happens, and the highlight name, if any,
                        // is still discarded.
                        if (navActionId == -1) {
                            break;
                        }
                        Bundle bundle;
                        // A highlight name becomes a one-entry Bundle under the key "highlight";
                        // for example, the name "foo" yields {highlight=foo}, and with no name no
                        // arguments are passed.
                        if (highlightWith != null) {
                            bundle = BundleKt.bundleOf(new Pair<>("highlight", highlightWith));
                        } else {
                            bundle = null;
                        }
                        // NavigationHelper.navigate receives the controller, the home destination
                        // ID and the requested destination with its arguments.
                        NavigationHelper.navigate(Navigation.findNavController(this), R.id.settingsHomeFragment, navActionId, bundle);
                        break;
                    case 1:
                        // Case 1 opens the premium screen with options that pop the back stack up
                        // to and including the home destination.
                        NavController navController = Navigation.findNavController(this);
                        NavOptionsBuilder builder = new NavOptionsBuilder();
                        builder.popUpToId = R.id.settingsHomeFragment;
                        builder.inclusive = false;
                        PopUpToBuilder popUpToBuilder = new PopUpToBuilder();
                        popUpToBuilder.inclusive = true;
                        // This overrides the earlier inclusive = false, so the pop also removes
                        // the home screen itself.
                        builder.inclusive = true;
                        // saveState is copied from the fresh PopUpToBuilder, whose saveState is
                        // never set here, so the pop uses that builder's default.
                        builder.saveState = popUpToBuilder.saveState;
                        boolean singleTop = builder.launchSingleTop;
                        // The NavArgs builder takes single-top and restoreState first, then the
                        // pop target, inclusive flag and saveState, and build turns them into the
                        // options passed to navigate.
                        NavArgs.Builder optionsBuilder = builder.builder;
                        optionsBuilder.singleTop = singleTop;
                        optionsBuilder.restoreState = builder.restoreState;
                        int popUpToId = builder.popUpToId;
                        boolean inclusive = builder.inclusive;
                        boolean saveState = builder.saveState;
                        optionsBuilder.popUpToId = popUpToId;
                        optionsBuilder.popUpToInclusive = inclusive;
                        optionsBuilder.popUpToSaveState = saveState;
                        // The premium destination gets no arguments, only the options built above.
                        navController.navigate(R.id.action_home_to_premium, null, optionsBuilder.build());
                        break;
                }
            }
        }


        SettingsHomeBinding b = binding;
        b.gesturesRow.setOnClickListener(new GesturesRowClickListener(1, this));
        b.vibrationSoundRow.setOnClickListener(new VibrationSoundRowClickListener(3, this));
        b.symbolsRow.setOnClickListener(new NumbersAndSymbolsRowClickListener(1, this));
        b.typingRow.setOnClickListener(new TypingClickListener(1, this));
        b.accessibilityRow.setOnClickListener(new AccessibilityRowClickListener(this));
        b.keyboardHeightLayoutRow.setOnClickListener(new KeyboardHeightLayoutRowClickListener(2, this));
        b.moreSettingsRow.setOnClickListener(new MoreSettingsRowClickListener(2, this));
        // The writing assistant row gets its listener from updateWritingAssistantRow rather than
        // in this list, because that listener depends on whether the feature is enabled.
        updateWritingAssistantRow();
        b.emojiRow.setOnClickListener(new EmojiClickListener(2, this));
        b.premiumRow.setOnClickListener(new PremiumRowClickListener(0, this));
        b.helpRow.setOnClickListener(new HelpRowClickListener(0, this));
        b.diagnosticsRow.setOnClickListener(new DiagnosticsRowClickListener(3, this));
    }

    /**
     * Text, icon and click listener are all chosen from one enabled value, and the listener is
     * replaced on each call, so after a resume the row's behavior matches its look. As a trace, a
     * flavor outside TOP_7_LANGUAGES short-circuits to false without reading the flag or the
     * billing state.
     */
    public final void updateWritingAssistantRow() {
        // Enabled only for the top languages, when the remote flag is on or billing allows it.
        boolean enabled = BuildFlavor.TOP_7_LANGUAGES.contains(BuildFlavor.CURRENT_FLAVOR)
                && (RemoteFlags.getBoolean("writing_assistant_enable") || BillingState.isPurchased());
        binding.writingAssistantRow.setText(enabled ? R.string.writing_assistant : R.string.writing_assistant_locked);

        // requireContext throws IllegalStateException when the fragment has no context, so this
        // must run only while attached; the icon goes at the start edge with no other drawables.
        binding.writingAssistantRow.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableLoader.load(requireContext(), enabled ? R.drawable.ic_writing_assistant : R.drawable.ic_writing_assistant_locked), null, null, null);

        binding.writingAssistantRow.setOnClickListener(new WritingAssistantClickListener(enabled, this));
    }

    /**
     * Sets the emoji row, the writing assistant row and their two dividers to VISIBLE on every
     * call; it runs during setup and again on each resume.
     */
    public final void setItemsVisible() {
        PrefsStore host = getSettingsHost();
        String name = getString(R.string.flavor_name);
        name.equals(host.context.getString(R.string.flavor_name));
        binding.emojiRow.setVisibility(View.VISIBLE);
        binding.emojiDivider.setVisibility(View.VISIBLE);
        binding.writingAssistantRow.setVisibility(View.VISIBLE);
        binding.writingAssistantDivider.setVisibility(View.VISIBLE);
    }
}
