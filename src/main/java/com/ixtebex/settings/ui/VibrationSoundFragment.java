/*
 * Builds the vibration and sound settings screen. onViewCreated checks five views in order and
 * binds the sound-level and vibration-level rows into a VibrationSoundBinding. It then runs the
 * superclass setup, attaches click listeners to both rows and observes preference changes for the
 * view's lifetime. onResume rewrites both row subtitles from the stored "vibrate_level" and
 * "sound_level" values each time it runs.
 */
package com.ixtebex.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import bindings.VibrationSoundBinding;

import callbacks.SoundItemClickListener;

import checks.Checks;

import com.ixtebex.R;

import listeners.VibrationItemClickListener;

import androidx.lifecycle.LifecycleOwner;

import settingsbase.SettingsFragment;
import screens.VibrationSoundSettingsCallback;

import vibration.VibrationLevelText;

import views.ViewFinder;

public final class VibrationSoundFragment extends SettingsFragment {
    public VibrationSoundBinding binding;

    public VibrationSoundFragment() {
        super(R.layout.fr_settings_vibration_sound);
    }

    /**
     * Clears the binding after the superclass step. onResume() below reads binding, so it relies on
     * onViewCreated having set it again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onResume() {
        // Both subtitles are rebuilt from the stored preferences every time onResume() runs.
        super.onResume();
        // This uses the same VibrationLevelText formatting as the vibration dialog's status text,
        // so the row and the dialog show the same wording for a given level.
        binding.vibrationItem.setSubTitle(VibrationLevelText.format(requireContext(), getPrefs().getInt("vibrate_level")));
        updateSoundSubtitle();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast happens before the checks, so a different root type fails with
        // ClassCastException.
        NestedScrollView root = (NestedScrollView) view;
        // id is updated before each lookup, so the final Checks.fail names the first missing view;
        // for example, it names row_vibrate when only that row is absent.
        int id = R.id.settings_container;
        if (ViewFinder.find(view, R.id.settings_container) != null) {
            id = R.id.row_key_sound;
            if (ViewFinder.find(view, R.id.row_key_sound) != null) {
                id = R.id.row_sound_level;
                SettingsSwitchItemView soundItem = (SettingsSwitchItemView) ViewFinder.find(view, R.id.row_sound_level);
                if (soundItem != null) {
                    id = R.id.row_vibrate;
                    if (ViewFinder.find(view, R.id.row_vibrate) != null) {
                        id = R.id.row_vibration_level;
                        SettingsSwitchItemView vibrationItem = (SettingsSwitchItemView) ViewFinder.find(view, R.id.row_vibration_level);
                        if (vibrationItem != null) {
                            // The binding holds only the root and the two level rows, and it is
                            // set before the superclass step runs.
                            binding = new VibrationSoundBinding(root, soundItem, vibrationItem);
                            super.onViewCreated(view, savedInstanceState);

                            binding.vibrationItem.setOnClickListener(
                                    new VibrationItemClickListener(3, this));

                            binding.soundItem.setOnClickListener(
                                    new SoundItemClickListener(1, this));

                            // Preference changes go to a VibrationSoundSettingsCallback wrapped in
                            // VibrationSoundLiveObserver. The registration is tied to the owner
                            // returned by getViewLifecycleOwner().
                            LiveData<String> changes = getPrefs().changes;
                            LifecycleOwner owner = getViewLifecycleOwner();
                            VibrationSoundSettingsCallback callback = new VibrationSoundSettingsCallback(this);
                            // The observer is registered with the view's lifecycle owner, so
                            // LiveData removes it when the view is destroyed and a recreated view
                            // adds its own.
                            changes.observe(owner, new VibrationSoundLiveObserver(callback));
                            return;
                        }
                    }
                }
            }
        }
        Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * This follows the same rule as the sound dialog's label: a stored 50 shows default_level, and
     * any other value, such as 80, shows "80%". It reads binding, so it must run while the view
     * exists.
     */
    public final void updateSoundSubtitle() {
        int soundLevel = getPrefs().getInt("sound_level");
        binding.soundItem.setSubTitle(
                soundLevel == 50
                        ? requireContext().getString(R.string.default_level)
                        : soundLevel + "%");
    }
}
