/*
 * Opens value dialogs from rows on settings sub-screens and checks their seek bars, labels, reset,
 * cancel and confirm buttons against PrefsStore. openDialog creates the activity once per test,
 * navigates to the given screen, taps the row's switch item and captures the newest dialog; the
 * helpers below read and drive that dialog. drag replays the callbacks of a user's touch, so
 * listeners that act on the start or end of tracking run. Handwriting speed and long press write
 * only on OK and sound only on done, while vibration writes on done and also on every completed
 * drag.
 */
package com.ixtebex.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.ixtebex.R;
import com.ixtebex.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {

  /**
   * Kept between calls, so a second openDialog reuses the same activity and screen instead of
   * creating another activity.
   */
  private SettingsActivity activity;
  /**
   * Replaced on every openDialog call by the latest dialog shown.
   */
  private Dialog dialog;

  /** Opens the screen, then the dialog from its row. */
  private void openDialog(int actionId, int rowId) {
    // Navigation runs only on the first call; later calls assume the screen is still showing,
    // since closing the dialog does not leave it.
    if (activity == null) {
      activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
      Navigation.findNavController(activity, R.id.nav_host).navigate(actionId);
      ShadowLooper.idleMainLooper();
    }
    activity.findViewById(rowId).findViewById(R.id.switch_item).performClick();
    ShadowLooper.idleMainLooper();
    dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Every dialog's window background must be a colour drawable with colour 0, which is fully
    // transparent; any other drawable type fails the cast.
    assertEquals(0, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
  }

  private SeekBar bar(int id) {
    return dialog.findViewById(id);
  }

  private String text(int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  private void tap(int id) {
    dialog.findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
  }

  /** A drag by the user to the given progress, ending the touch. */
  private static void drag(SeekBar bar, int progress) {
    // Reads the listener the dialog registered on the bar, so the test calls the same code the
    // widget would.
    SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
    listener.onStartTrackingTouch(bar);
    // The bar's progress is set before the callback so that code reading getProgress sees the new
    // value; fromUser is true to mark a user change.
    bar.setProgress(progress);
    listener.onProgressChanged(bar, progress, true);
    listener.onStopTrackingTouch(bar);
  }

  private String subtitle(int rowId) {
    return ((TextView) activity.findViewById(rowId).findViewById(R.id.sub_title)).getText().toString();
  }

  @Test
  public void handwritingSpeedSavesCancelsAndResets() {
    openDialog(R.id.action_home_to_gestures, R.id.row_handwriting_speed);
    // Three positions, 0 to 2, show Slow, Normal and Fast; reset returns to the middle one.
    assertEquals(2, bar(R.id.seek_bar_speed).getMax());
    drag(bar(R.id.seek_bar_speed), 0);
    assertEquals("Slow", text(R.id.tv_speed_description));
    tap(R.id.reset);
    assertEquals(1, bar(R.id.seek_bar_speed).getProgress());
    assertEquals("Normal", text(R.id.tv_speed_description));
    drag(bar(R.id.seek_bar_speed), 2);
    // Cancel discards the dragged value, so the stored speed stays at its default of 1.
    tap(R.id.button_cancel);
    assertFalse(dialog.isShowing());
    assertEquals(1, PrefsStore.instance.getInt("handwriting_speed"));

    openDialog(R.id.action_home_to_gestures, R.id.row_handwriting_speed);
    drag(bar(R.id.seek_bar_speed), 2);
    tap(R.id.button_ok);
    assertFalse(dialog.isShowing());
    assertEquals(2, PrefsStore.instance.getInt("handwriting_speed"));
    assertEquals("Fast", subtitle(R.id.row_handwriting_speed));
  }

  @Test
  public void longPressDurationSavesCancelsAndResets() {
    openDialog(R.id.action_home_to_typing, R.id.row_long_press);
    assertEquals("300 ms", text(R.id.tv_duration));
    // Each step is 50 ms above a 100 ms minimum, so step 8 is 100 + 8 × 50 = 500 ms, and reset
    // returns to step 4, which is 300 ms.
    drag(bar(R.id.seek_bar_duration), 8);
    assertEquals("500 ms", text(R.id.tv_duration));
    tap(R.id.reset);
    assertEquals(4, bar(R.id.seek_bar_duration).getProgress());
    assertEquals("300 ms", text(R.id.tv_duration));
    drag(bar(R.id.seek_bar_duration), 8);
    tap(R.id.button_cancel);
    assertEquals(300, PrefsStore.instance.getInt("longpress_timeout"));

    openDialog(R.id.action_home_to_typing, R.id.row_long_press);
    drag(bar(R.id.seek_bar_duration), 8);
    tap(R.id.button_ok);
    assertFalse(dialog.isShowing());
    assertEquals(500, PrefsStore.instance.getInt("longpress_timeout"));
    assertEquals("500 ms", subtitle(R.id.row_long_press));
  }

  @Test
  public void longPressStepsRunFromTheMinimumToTheMaximum() {
    PrefsStore.instance.putInt("longpress_timeout", 333);
    openDialog(R.id.action_home_to_typing, R.id.row_long_press);
    SeekBar bar = bar(R.id.seek_bar_duration);
    // (1000 - 100) / 50 steps; an off-step value falls back to the step below it.
    assertEquals(18, bar.getMax());
    // The label shows the exact stored 333 ms, not the value of the step the bar was placed on.
    assertEquals("333 ms", text(R.id.tv_duration));
    assertEquals(4, bar.getProgress());
    drag(bar, 0);
    assertEquals("100 ms", text(R.id.tv_duration));
    // The top step, 18, gives 100 + 18 × 50 = 1000 ms, which OK then stores.
    drag(bar, bar.getMax());
    assertEquals("1000 ms", text(R.id.tv_duration));
    tap(R.id.button_ok);
    assertEquals(1000, PrefsStore.instance.getInt("longpress_timeout"));
  }

  @Test
  public void soundLevelStepsAndStoresWhatTheScreenShows() {
    openDialog(R.id.action_home_to_vibration_sound, R.id.row_sound_level);
    assertEquals(50, bar(R.id.seek_bar_sound).getProgress());
    assertEquals("Default", text(R.id.tv_sound_level));
    // The plus and minus buttons move the level by one, from 50 to 51 and back; the default level
    // of 50 is shown as Default instead of a percentage.
    tap(R.id.pos_btn);
    assertEquals("51%", text(R.id.tv_sound_level));
    tap(R.id.neg_btn);
    assertEquals("Default", text(R.id.tv_sound_level));
    drag(bar(R.id.seek_bar_sound), 80);
    assertEquals("80%", text(R.id.tv_sound_level));
    // Done stores the bar's value of 80, and the row's subtitle shows the same text.
    tap(R.id.done_btn);
    assertFalse(dialog.isShowing());
    assertEquals(80, PrefsStore.instance.getInt("sound_level"));
    assertEquals("80%", subtitle(R.id.row_sound_level));
  }

  @Test
  public void vibrationLevelStepsAndStoresOnDone() {
    openDialog(R.id.action_home_to_vibration_sound, R.id.row_vibration_level);
    assertEquals("Default", text(R.id.status));
    tap(R.id.pos_btn);
    tap(R.id.pos_btn);
    tap(R.id.neg_btn);
    assertEquals("21 ms", text(R.id.status));
    // The buttons change only the dialog; the store keeps its default until done is tapped.
    assertEquals(PrefsStore.DEFAULT_VIBRATE_LEVEL, PrefsStore.instance.getInt("vibrate_level"));
    tap(R.id.done_btn);
    assertFalse(dialog.isShowing());
    assertEquals(21, PrefsStore.instance.getInt("vibrate_level"));
    assertEquals("21 ms", subtitle(R.id.row_vibration_level));

    openDialog(R.id.action_home_to_vibration_sound, R.id.row_vibration_level);
    // A finished drag on this bar writes the level to the store at once, with no tap on done.
    drag(bar(R.id.seek_bar), 60);
    assertEquals("60 ms", text(R.id.status));
    assertEquals(60, PrefsStore.instance.getInt("vibrate_level"));
  }
}
