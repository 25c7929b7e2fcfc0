/*
 * Binds the sound-level dialog. onViewCreated looks up six views in turn, packs five of them into
 * a SoundLevelBinding, and loads the stored "sound_level" preference into the seek bar and the
 * label. Dragging the bar rewrites the label on each user change. The value is stored only when
 * the touch ends, through PrefsStore.instance under the same key. The minus, plus and done views
 * get listeners that receive this dialog. If any view is absent, control falls through to the
 * Checks.fail call at the end.
 */
package com.ixtebex.settings.ui;

import actions.PosButtonClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.SoundLevelBinding;

import checks.Checks;

import clicks.NegButtonClickListener;

import com.ixtebex.R;

import prefs.PrefsStore;

import settingsbase.SettingsDialogFragment;
import screens.SoundLevelDoneClickListener;

import views.ViewFinder;

public final class SoundLevelDialog extends SettingsDialogFragment {
    public SoundLevelBinding binding;

    public SoundLevelDialog() {
        super(R.layout.dialog_sound_level);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id is set to each ID just before that ID is looked up. A null result then unwinds the
        // nesting to the final Checks.fail with that view's ID, so a missing done_btn, for
        // example, produces a message naming done_btn's resource name.
        int id = R.id.pos_btn;
        Button posButton = (Button) ViewFinder.find(view, R.id.pos_btn);
        if (posButton != null) {
            id = R.id.neg_btn;
            Button negButton = (Button) ViewFinder.find(view, R.id.neg_btn);
            if (negButton != null) {
                id = R.id.seek_bar_sound;
                SeekBar seekBar = (SeekBar) ViewFinder.find(view, R.id.seek_bar_sound);
                if (seekBar != null) {
                    id = R.id.done_btn;
                    TextView doneView = (TextView) ViewFinder.find(view, R.id.done_btn);
                    if (doneView != null) {
                        id = R.id.tv_sound_level;
                        TextView levelView = (TextView) ViewFinder.find(view, R.id.tv_sound_level);
                        if (levelView != null) {
                            id = R.id.tv_sound_title;
                            // The title view must exist, but it is not kept in the binding.
                            if (ViewFinder.find(view, R.id.tv_sound_title) != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                SoundLevelBinding views = new SoundLevelBinding();
                                views.posButton = posButton;
                                views.negButton = negButton;
                                views.seekBar = seekBar;
                                views.doneView = doneView;
                                views.levelView = levelView;
                                binding = views;
                                int sound = getPrefs().getInt("sound_level");
                                binding.seekBar.setProgress(sound);
                                // A stored 50 shows the default_level string instead of a number,
                                // and any other value, such as 30, shows as "30%".
                                binding.levelView.setText(sound == 50 ? requireContext().getString(R.string.default_level) : sound + "%");
                                binding.seekBar.setOnSeekBarChangeListener(
                                        new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public final void onProgressChanged(
                                                    SeekBar seekBar, int progress, boolean fromUser) {
                                                // Changes not made by the user are ignored, so
                                                // programmatic setProgress calls leave the label as
                                                // it is.
                                                if (!fromUser) return;
                                                binding.levelView.setText(
                                                        progress == 50
                                                                ? requireContext().getString(R.string.default_level)
                                                                : progress + "%");
                                            }

                                            @Override
                                            public final void onStartTrackingTouch(SeekBar seekBar) {}

                                            @Override
                                            public final void onStopTrackingTouch(SeekBar seekBar) {
                                                // Saving only here means one drag writes the
                                                // preference once, with the final position, not once
                                                // per step.
                                                PrefsStore.instance.putInt("sound_level", seekBar.getProgress());
                                            }
                                        });
                                binding.negButton.setOnClickListener(new NegButtonClickListener(1, this));
                                binding.posButton.setOnClickListener(new PosButtonClickListener(1, this));
                                binding.doneView.setOnClickListener(new SoundLevelDoneClickListener(this));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into a "package:type/entry" name for the message.
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
