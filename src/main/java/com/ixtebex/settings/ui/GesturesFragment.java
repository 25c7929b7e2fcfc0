/*
 * Shows the gestures settings screen and keeps the handwriting speed row's subtitle in step with
 * the stored speed. onCreateView inflates through the base class, checks that five views exist and
 * binds only the handwriting speed item. onViewCreated then attaches that row's click listener and
 * a settings-change observer tied to the view lifecycle. Each onResume reads the integer setting
 * "handwriting_speed" from the settings host and shows the matching speed's title.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import bindings.GesturesBinding;

import com.ixtebex.handwriting.HandwritingCanvas;

import settingsbase.OpenHandwritingSpeedListener;
import settingsbase.SettingsFragment;
import settingsbase.SettingsObserver;

import checks.Checks;

import views.ViewFinder;

/**
 * Settings screen for gestures, including the handwriting speed.
 */
public final class GesturesFragment extends SettingsFragment {

    /**
     * Built in onCreateView and cleared in onDestroyView, so it is non-null only between those calls.
     */
    public GesturesBinding binding;

    public GesturesFragment() {
        super(R.layout.fr_settings_gestures);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NestedScrollView rootView = (NestedScrollView) view;
        // missingId is set to each ID right before its lookup, so the failure message names the
        // first view found missing.
        int missingId = R.id.settings_container;
        if (ViewFinder.findChild(view, R.id.settings_container) != null) {
            missingId = R.id.row_gesture_typing;
            if (ViewFinder.findChild(view, R.id.row_gesture_typing) != null) {
                missingId = R.id.row_handwriting;
                if (ViewFinder.findChild(view, R.id.row_handwriting) != null) {
                    missingId = R.id.row_handwriting_speed;
                    SettingsSwitchItemView handwritingSpeedItem = (SettingsSwitchItemView) ViewFinder.findChild(view, R.id.row_handwriting_speed);
                    if (handwritingSpeedItem != null) {
                        missingId = R.id.row_swipe_delete;
                        if (ViewFinder.findChild(view, R.id.row_swipe_delete) != null) {
                            // Only the speed row is kept; the other rows are checked for presence
                            // but not stored.
                            binding = new GesturesBinding(rootView, handwritingSpeedItem);
                            return view;
                        }
                    }
                }
            }
        }
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The stored integer is mapped through HandwritingSpeed.fromValue and that speed's title
        // becomes the subtitle; reading it on every resume keeps the row current whenever the
        // screen returns to the foreground.
        binding.handwritingSpeedItem.setSubTitle(HandwritingCanvas.HandwritingSpeed.Companion.fromValue(getSettingsHost().getInt("handwriting_speed")).getTitle());
    }

    /**
     * The binding from onCreateView must be present here; super.onViewCreated runs before the listener and observer are
     * attached.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached after super.onViewCreated, so the base class setup has run before a click can
        // reach the listener.
        binding.handwritingSpeedItem.setOnClickListener(new OpenHandwritingSpeedListener(this));

        // Observe the settings host's changes for the lifetime of the view.
        getSettingsHost().changes.observe(getViewLifecycleOwner(), new DelegatingObserver(new SettingsObserver(0, this)));
    }
}
