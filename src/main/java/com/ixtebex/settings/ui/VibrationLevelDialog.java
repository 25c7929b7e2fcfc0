/*
 * Builds the vibration-level dialog. onViewCreated loads the stored "vibrate_level" into the seek
 * bar and a status text. It then hands the bar, the text and the dialog to listeners for dragging
 * and for the minus, plus and done views. onCreateDialog gives the dialog window a transparent
 * background.
 */
package com.ixtebex.settings.ui;

import adapters.VibrationPosClickListener;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtebex.R;

import settingsbase.SettingsDialogFragment;
import screens.VibrationDoneClickListener;
import screens.VibrationNegClickListener;

import vibration.VibrationLevelText;

public final class VibrationLevelDialog extends SettingsDialogFragment {

    public VibrationLevelDialog() {
        super(R.layout.dialog_vibration_level);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        TextView textView = (TextView) view.findViewById(R.id.status);
        View lowButton = view.findViewById(R.id.neg_btn);
        View highButton = view.findViewById(R.id.pos_btn);
        View doneButton = view.findViewById(R.id.done_btn);

        int vibrate = getPrefs().getInt("vibrate_level");
        seekBar.setProgress(vibrate);
        // The status text is formatted by VibrationLevelText from the same value the bar starts
        // at, so the two agree before any input.
        textView.setText(VibrationLevelText.format(requireContext(), vibrate));

        // The seek listener updates the status text while the user drags and stores the level when
        // the touch ends.
        seekBar.setOnSeekBarChangeListener(
                new VibrationLevelSeekListener(textView, VibrationLevelDialog.this));

        lowButton.setOnClickListener(
                new VibrationNegClickListener(textView, this, seekBar));

        highButton.setOnClickListener(
                new VibrationPosClickListener(2, this));

        doneButton.setOnClickListener(
                new VibrationDoneClickListener(seekBar, textView, this, doneButton));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible. This
            // step is skipped when the dialog has no window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
