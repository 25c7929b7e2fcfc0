/*
 * Navigates SettingsActivity to each settings sub-screen and checks three things: rows show the
 * right text, switch states survive leaving and reopening a screen because they are kept in
 * PrefsStore, and subtitles refresh when the store changes. The activity is created once per test
 * by open and reused by later calls, so going back and reopening rebuilds the screen from stored
 * values. Text corrections follow a config flag read from a system property. While the flag is on,
 * turning the switch on asks first through an alert dialog; while it is off, the switch turns on
 * at once. clearConfig removes the property after each test.
 */
package com.ixtebex.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.Navigation;

import com.ixtebex.R;
import com.ixtebex.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

  private SettingsActivity activity;

  @After
  public void clearConfig() {
    System.clearProperty("config.offline_t13n");
  }

  /**
   * Each call navigates from whatever destination is current, which is why tests go back between
   * screens.
   */
  private void open(int actionId) {
    if (activity == null) {
      activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }
    Navigation.findNavController(activity, R.id.nav_host).navigate(actionId);
    ShadowLooper.idleMainLooper();
  }

  private void back() {
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
  }

  /**
   * Clicks the row's switch item rather than the switch widget, so the row's own click handling
   * decides the new state.
   */
  private void tap(int rowId) {
    activity.findViewById(rowId).findViewById(R.id.switch_item).performClick();
    ShadowLooper.idleMainLooper();
  }

  /**
   * Reads the switch widget, whose state the screen sets from the store when it builds the row.
   */
  private boolean checked(int rowId) {
    return ((SwitchCompat) activity.findViewById(rowId).findViewById(R.id.switch_widget)).isChecked();
  }

  private String text(int rowId, int partId) {
    return ((TextView) activity.findViewById(rowId).findViewById(partId)).getText().toString();
  }

  @Test
  public void typingSwitchesKeepTheirSettingAcrossReopening() {
    open(R.id.action_home_to_typing);
    // Auto space starts off; the three taps turn auto space on and turn auto correction and the
    // prediction bar off, and the reopened screen must show all three.
    assertFalse(checked(R.id.row_auto_space));
    tap(R.id.row_auto_space);
    tap(R.id.row_auto_correction);
    tap(R.id.row_prediction_bar);
    back();
    open(R.id.action_home_to_typing);
    assertTrue(checked(R.id.row_auto_space));
    assertFalse(checked(R.id.row_auto_correction));
    assertFalse(checked(R.id.row_prediction_bar));
    // The store holds the flipped value too, so the switch state is not just view state kept by
    // the fragment.
    assertFalse(PrefsStore.instance.getBoolean("auto_correction"));
    assertEquals("Bangla text corrections", text(R.id.row_text_corrections, R.id.title));
    assertEquals("Correct bangla words as you type", text(R.id.row_auto_correction, R.id.sub_title));
    assertEquals("Next-word prediction", text(R.id.row_next_word, R.id.title));
  }

  @Test
  public void textCorrectionsAskBeforeTurningOnWhileTheFlagIsOn() {
    open(R.id.action_home_to_typing);
    tap(R.id.row_text_corrections);
    // While the dialog is open the switch stays off; only the positive button turns it on and
    // stores true.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(checked(R.id.row_text_corrections));
    // The negative button leaves both the switch and the store off.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(checked(R.id.row_text_corrections));
    assertFalse(PrefsStore.instance.getBoolean("text_corrections"));

    tap(R.id.row_text_corrections);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(checked(R.id.row_text_corrections));
    assertTrue(PrefsStore.instance.getBoolean("text_corrections"));
  }

  @Test
  public void textCorrectionsTurnOnAtOnceWhileTheFlagIsOff() {
    System.setProperty("config.offline_t13n", "false");
    open(R.id.action_home_to_typing);
    // The dialog seen before the tap is compared by identity, so any new dialog fails the check.
    Dialog before = ShadowDialog.getLatestDialog();
    tap(R.id.row_text_corrections);
    assertTrue(ShadowDialog.getLatestDialog() == before);
    assertTrue(PrefsStore.instance.getBoolean("text_corrections"));
  }

  @Test
  public void aRowHidesWhileTheSettingThatItDependsOnIsOff() {
    open(R.id.action_home_to_typing);
    // The prediction bar row depends on show suggestions: turning suggestions off makes it gone,
    // not just invisible, and turning them on shows it again.
    View prediction = activity.findViewById(R.id.row_prediction_bar).findViewById(R.id.switch_item);
    assertEquals(View.VISIBLE, prediction.getVisibility());
    tap(R.id.row_show_suggestions);
    assertEquals(View.GONE, prediction.getVisibility());
    tap(R.id.row_show_suggestions);
    assertEquals(View.VISIBLE, prediction.getVisibility());
  }

  @Test
  public void typingSubtitlesFollowTheStore() {
    open(R.id.action_home_to_typing);
    assertEquals("300 ms", text(R.id.row_long_press, R.id.sub_title));
    // A write to the store is enough; the subtitle updates once the looper runs, without reopening
    // the screen.
    PrefsStore.instance.putInt("longpress_timeout", 450);
    ShadowLooper.idleMainLooper();
    assertEquals("450 ms", text(R.id.row_long_press, R.id.sub_title));
  }

  @Test
  public void gesturesShowTheHandwritingSpeed() {
    open(R.id.action_home_to_gestures);
    assertEquals("Normal", text(R.id.row_handwriting_speed, R.id.sub_title));
    PrefsStore.instance.putInt("handwriting_speed", 2);
    ShadowLooper.idleMainLooper();
    assertEquals("Fast", text(R.id.row_handwriting_speed, R.id.sub_title));
    // Tapping the row opens the speed dialog, identified by its seek bar.
    tap(R.id.row_handwriting_speed);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar_speed));
  }

  @Test
  public void soundAndVibrationSubtitlesShowTheLevels() {
    open(R.id.action_home_to_vibration_sound);
    assertEquals("Default", text(R.id.row_sound_level, R.id.sub_title));
    assertEquals("Default", text(R.id.row_vibration_level, R.id.sub_title));
    PrefsStore.instance.putInt("sound_level", 75);
    // setVibrateLevel updates the vibration subtitle in the same way putInt updates the sound
    // subtitle.
    PrefsStore.instance.setVibrateLevel(40);
    ShadowLooper.idleMainLooper();
    assertEquals("75%", text(R.id.row_sound_level, R.id.sub_title));
    assertEquals("40 ms", text(R.id.row_vibration_level, R.id.sub_title));
  }

  @Test
  public void emojisNumbersSymbolsFillTheirTemplates() {
    open(R.id.action_home_to_emojis_numbers_symbols);
    assertEquals("Show emoji suggestions", text(R.id.row_emoji_suggestions, R.id.title));
    assertEquals("Suggest emoji while typing bangla", text(R.id.row_emoji_suggestions, R.id.sub_title));
    assertEquals("Numbers in bangla", text(R.id.row_native_numbers, R.id.title));
    // A tap on this row is stored as true under number_row.
    tap(R.id.row_number_row);
    assertTrue(PrefsStore.instance.getBoolean("number_row"));
  }

  @Test
  public void thePlainScreensShowTheirList() {
    // These screens only need to be a list inside a scroll view, so each is checked through the
    // container's parent and then left with back.
    int[] actions = {R.id.action_home_to_accessibility, R.id.action_home_to_keyboard_height_layout,
        R.id.action_home_to_more, R.id.action_home_to_writing_assistant};
    for (int action : actions) {
      open(action);
      assertTrue(activity.findViewById(R.id.settings_container).getParent() instanceof NestedScrollView);
      back();
    }
  }

  @Test
  public void theLayoutPickerStoresTheChosenOptionAndShowsItOnReopening() {
    open(R.id.action_home_to_typing);
    // Clicking the option area, not the radio button itself, is enough to store the choice.
    activity.findViewById(R.id.row_layout_picker).findViewById(R.id.enabled_option).performClick();
    assertTrue(PrefsStore.instance.getBoolean("layout_picker_menu"));
    back();
    open(R.id.action_home_to_typing);
    // Reopening rebuilds the picker, so the radios reflect the stored value: enabled checked and
    // disabled unchecked.
    assertTrue(radioChecked(R.id.enabled_radio));
    assertFalse(radioChecked(R.id.disabled_radio));
    activity.findViewById(R.id.row_layout_picker).findViewById(R.id.disabled_option).performClick();
    assertFalse(PrefsStore.instance.getBoolean("layout_picker_menu"));
    back();
    open(R.id.action_home_to_typing);
    assertTrue(radioChecked(R.id.disabled_radio));
  }

  /**
   * Looks the radio up inside the layout picker row, so the ids cannot match views in other rows.
   */
  private boolean radioChecked(int radioId) {
    return ((RadioButton) activity.findViewById(R.id.row_layout_picker).findViewById(radioId)).isChecked();
  }
}
