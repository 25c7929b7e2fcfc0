/*
 * Presents a dialog for choosing a handwriting speed on a seek bar, with save, cancel and reset
 * actions. onCreateView checks six views and binds five of them together with the ConstraintLayout
 * root. onViewCreated sizes the bar to the list of speeds, places it at the stored
 * "handwriting_speed" value and wires the buttons. Both the stored value and each bar position
 * pass through HandwritingSpeed.fromValue, so every position stands for one speed entry.
 * onCreateDialog clears the window background.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.HandwritingSpeedBinding;

import com.ixtebex.handwriting.HandwritingCanvas;
import com.ixtebex.promoteditem.SaveSpeedClickListener;

import dialogclicks.DismissClickListener;
import dialogclicks.ResetSpeedClickListener;

import settingsbase.SettingsDialogFragment;

import checks.Checks;

import views.ViewFinder;

public final class HandwritingSpeedDialog extends SettingsDialogFragment {
    public HandwritingSpeedBinding binding;

    public HandwritingSpeedDialog() {
        super(R.layout.dialog_handwriting_speed);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each lookup first records its ID in missingId, so if, for example, seek_bar_speed is
        // absent, the failure message names seek_bar_speed.
        int missingId = R.id.button_cancel;
        Button cancelButton = (Button) ViewFinder.findChild(view, R.id.button_cancel);
        if (cancelButton != null) {
            missingId = R.id.button_ok;
            Button okButton = (Button) ViewFinder.findChild(view, R.id.button_ok);
            if (okButton != null) {
                missingId = R.id.seek_bar_speed;
                SeekBar speedBar = (SeekBar) ViewFinder.findChild(view, R.id.seek_bar_speed);
                if (speedBar != null) {
                    missingId = R.id.reset;
                    TextView resetView = (TextView) ViewFinder.findChild(view, R.id.reset);
                    if (resetView != null) {
                        missingId = R.id.tv_speed_description;
                        TextView speedDescription = (TextView) ViewFinder.findChild(view, R.id.tv_speed_description);
                        if (speedDescription != null) {
                            missingId = R.id.tv_speed_title;
                            if (ViewFinder.findChild(view, R.id.tv_speed_title) != null) {
                                // tv_speed_title must exist but is not kept in the binding; the
                                // cast also requires the inflated root to be a ConstraintLayout.
                                this.binding = new HandwritingSpeedBinding((ConstraintLayout) view, cancelButton, okButton, speedBar, resetView, speedDescription);
                                return view;
                            }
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

    /**
     * Relies on the binding built in onCreateView.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        SeekBar speedSeekBar = binding.speedBar;
        // Positions run from 0 to the number of speed entries minus one, so with three entries the
        // maximum is 2 and the bar has three stops.
        speedSeekBar.setMax(HandwritingCanvas.HandwritingSpeed.getEntries().size() - 1);

        HandwritingCanvas.HandwritingSpeed savedSpeed = HandwritingCanvas.HandwritingSpeed.Companion.fromValue(getSettingsHost().getInt("handwriting_speed"));
        // The saved speed's id becomes the bar position, while the listener maps positions back
        // with fromValue; the two agree only while ids and values share the same numbering.
        speedSeekBar.setProgress(savedSpeed.getId());
        binding.speedDescription.setText(savedSpeed.getTitle());

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update description only if the change was initiated by the user.
                if (fromUser) {
                    // Programmatic setProgress calls report fromUser as false, so code that moves
                    // the bar itself must set the description too.
                    binding.speedDescription.setText(HandwritingCanvas.HandwritingSpeed.Companion.fromValue(progress).getTitle());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.okButton.setOnClickListener(new SaveSpeedClickListener(2, this));
        binding.cancelButton.setOnClickListener(new DismissClickListener(1, this));
        binding.resetView.setOnClickListener(new ResetSpeedClickListener(1, this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dialog.getWindow may return null, so the background is replaced only when a window
        // exists; the transparent drawable removes the default window background behind the
        // layout.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
