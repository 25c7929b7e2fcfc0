/*
 * Presents a dialog for choosing the long-press duration on a seek bar whose positions stand for
 * evenly spaced durations. onViewCreated reads the minimum, maximum and step from integer
 * resources into public fields and places the bar at the stored "longpress_timeout" value. It
 * rewrites the value label as the bar moves and hands the seek bar to the save and reset
 * listeners.
 */
package com.ixtebex.settings.ui;

import com.ixtebex.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import seekbarclicks.SaveDurationClickListener;
import seekbarclicks.CancelDurationClickListener;

import settingsbase.ResetDurationClickListener;
import settingsbase.SettingsDialogFragment;

public final class LongPressDurationDialog extends SettingsDialogFragment {
    public LongPressDurationDialog() {
        super(R.layout.dialog_long_press_duration);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Resources res = getResources();
        // These reads must come before the step arithmetic below, since until then the fields hold
        // 0, 0 and 1.
        minDuration = res.getInteger(R.integer.longpress_min);
        maxDuration = res.getInteger(R.integer.longpress_max);
        step = res.getInteger(R.integer.longpress_step);

        SeekBar seekBar = view.findViewById(R.id.seek_bar_duration);
        TextView valueText = view.findViewById(R.id.tv_duration);
        View resetView = view.findViewById(R.id.reset);
        View ok = view.findViewById(R.id.button_ok);
        View cancel = view.findViewById(R.id.button_cancel);

        // Set the max for the SeekBar (number of steps = (max - min) / step)
        seekBar.setMax((maxDuration - minDuration) / (step <= 0 ? 1 : step));

        // Get the current value from the host and set it.
        int currentDuration = getSettingsHost().getInt("longpress_timeout");
        valueText.setText(getString(R.string.longpress_value, Integer.valueOf(currentDuration)));
        // Integer division rounds down for values at or above the minimum, so a value between
        // steps sits on the lower stop: with minimum 100 and step 50, 425 gives position 6. The
        // label first shows the exact 425 but shows 400 once the bar moves.
        seekBar.setProgress((currentDuration - minDuration) / (this.step <= 0 ? 1 : this.step));

        // Added after setProgress, so the initial placement does not rewrite the label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts a position back to a duration as the minimum plus position times step,
                // using 1 when the step is zero or negative.
                int value = minDuration + (progress * (LongPressDurationDialog.this.step <= 0 ? 1 : LongPressDurationDialog.this.step));
                valueText.setText(getString(R.string.longpress_value, value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ok.setOnClickListener(new SaveDurationClickListener(this, 1, seekBar));
        cancel.setOnClickListener(new CancelDurationClickListener(1, this));
        resetView.setOnClickListener(new ResetDurationClickListener(seekBar, this, res, valueText));
    }

    public int minDuration;
    public int maxDuration;
    public int step = 1;

}
