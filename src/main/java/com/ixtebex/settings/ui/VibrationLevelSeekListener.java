/*
 * Keeps the vibration dialog's status text in step with the seek bar while the user drags. When
 * the touch ends, it writes the final position through PrefsStore.instance.setVibrateLevel, so one
 * drag stores one value.
 */
package com.ixtebex.settings.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import prefs.PrefsStore;

import vibration.VibrationLevelText;

public final class VibrationLevelSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final TextView textView;
    public final VibrationLevelDialog dialog;

    public VibrationLevelSeekListener(TextView textView, VibrationLevelDialog dialog) {
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress calls are ignored.
        if (!fromUser) return;
        textView.setText(VibrationLevelText.format(dialog.requireContext(), progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        PrefsStore.instance.setVibrateLevel(seekBar.getProgress());
    }
}
