/*
 * Drives SettingsActivity's home screen and its navigation graph. Each row is clicked, the
 * NavController's current destination is compared with the expected one, and back returns to home.
 * Launch extras choose an initial action: one opens a screen with a single row highlighted, the
 * other replaces home with the premium screen, and both extras are removed once used. The writing
 * assistant row reads a config value from a system property, which clearConfig resets after each
 * test. The last test checks PrefsStore's defaults and that its changes LiveData reports the key
 * of every write, in order.
 */
package com.ixtebex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.ixtebex.R;
import com.ixtebex.common.ui.WebViewActivity;
import com.ixtebex.shortcuts.diagnosticinfo.DiagnosticInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsHomeTest {

  @After
  public void clearConfig() {
    // Without this, the locked state set in one test would leak into other tests running in the
    // same JVM.
    System.clearProperty("config.writing_assistant_enable");
  }

  /**
   * Setup runs the lifecycle up to resumed, and idling the main looper lets posted navigation and
   * fragment transactions settle before any assertion.
   */
  private static SettingsActivity start(Intent intent) {
    ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent);
    SettingsActivity activity = controller.setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  private static NavController nav(SettingsActivity activity) {
    // Looks up the controller attached to the nav_host container on each call, so it reflects the
    // state after the latest navigation.
    return Navigation.findNavController(activity, R.id.nav_host);
  }

  @Test
  public void eachRowOpensTheScreenThatItsTitleNames() {
    // Each pair is a row view id and the destination id the row must reach; symbols and emoji both
    // lead to the same combined destination.
    int[][] rows = {
      {R.id.tv_typing, R.id.typingFragment},
      {R.id.tv_symbols, R.id.emojisNumbersSymbolsFragment},
      {R.id.tv_emoji, R.id.emojisNumbersSymbolsFragment},
      {R.id.tv_writing_assistant, R.id.writingAssistantFragment},
      {R.id.tv_gestures, R.id.gesturesFragment},
      {R.id.tv_sound_vibration, R.id.vibrationSoundFragment},
      {R.id.tv_accessibility, R.id.accessibilitySettingsFragment},
      {R.id.tv_keyboard_height, R.id.keyboardHeightAndLayoutFragment},
      {R.id.tv_more_settings, R.id.moreSettingsFragment},
      {R.id.tv_premium, R.id.subscriptionFragment},
    };
    SettingsActivity activity = start(new Intent());
    for (int[] row : rows) {
      activity.findViewById(row[0]).performClick();
      ShadowLooper.idleMainLooper();
      // The row's resource name is the failure message, so a broken row is named in the report.
      assertEquals(activity.getResources().getResourceName(row[0]), row[1], nav(activity).getCurrentDestination().getId());
      // Going back after each row makes every pass start from home; the next assertion proves the
      // pop landed there.
      activity.onBackPressed();
      ShadowLooper.idleMainLooper();
      assertEquals(R.id.settingsHomeFragment, nav(activity).getCurrentDestination().getId());
    }
    // Help and diagnostics start separate activities instead of navigating, so they are checked
    // through the started intents after the loop.
    activity.findViewById(R.id.tv_help).performClick();
    Intent help = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
    // Only the prefix is compared, because the query value that follows is not fixed by this test.
    assertTrue(help.getStringExtra("url").startsWith("https://keyboard.example/bangla/faq?deeplink_id="));
    activity.findViewById(R.id.tv_diagnostics).performClick();
    assertEquals(DiagnosticInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aLockedWritingAssistantOpensPremium() {
    // A false value locks the feature, so the row shows the locked text and leads to the
    // subscription screen instead of its own.
    System.setProperty("config.writing_assistant_enable", "false");
    SettingsActivity activity = start(new Intent());
    TextView row = activity.findViewById(R.id.tv_writing_assistant);
    assertEquals(activity.getString(R.string.writing_assistant_locked), row.getText().toString());
    row.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(R.id.subscriptionFragment, nav(activity).getCurrentDestination().getId());
  }

  @Test
  public void initialActionZeroOpensTheScreenWithTheRowHighlighted() {
    // Action 0 carries a navigation action id to run and the name of the setting whose row should
    // be highlighted.
    Intent intent = new Intent()
        .putExtra("initial_action", 0)
        .putExtra("initial_action_nav_dest", R.id.action_home_to_typing)
        .putExtra("initial_action_highlight_settings_name", "auto_correction");
    SettingsActivity activity = start(intent);
    assertEquals(R.id.typingFragment, nav(activity).getCurrentDestination().getId());
    View row = activity.findViewById(R.id.row_auto_correction);
    // Only the named row's highlight is visible; a neighbouring row on the same screen stays
    // invisible, not gone.
    assertEquals(View.VISIBLE, row.findViewById(R.id.highlight).getVisibility());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.row_key_popup).findViewById(R.id.highlight).getVisibility());
    // The extras are removed after use, so recreating the activity does not repeat the navigation
    // or the highlight.
    assertFalse(activity.getIntent().hasExtra("initial_action"));
    assertFalse(activity.getIntent().hasExtra("initial_action_highlight_settings_name"));
  }

  @Test
  public void initialActionOneOpensPremiumInPlaceOfHome() {
    SettingsActivity activity = start(new Intent().putExtra("initial_action", 1));
    NavController nav = nav(activity);
    assertEquals(R.id.subscriptionFragment, nav.getCurrentDestination().getId());
    // popBackStack returns false because premium replaced home as the start, so nothing lies
    // beneath it.
    assertFalse(nav.popBackStack());
  }

  @Test
  public void theStoreHasDefaultsAndReportsEachChange() {
    // Starting the activity is what makes PrefsStore.instance available with its defaults in
    // place.
    start(new Intent());
    PrefsStore store = PrefsStore.instance;
    assertEquals(50, store.getInt("sound_level"));
    assertEquals(PrefsStore.DEFAULT_VIBRATE_LEVEL, store.getInt("vibrate_level"));
    assertEquals(300, store.getInt("longpress_timeout"));
    assertEquals(1, store.getInt("handwriting_speed"));
    assertTrue(store.getBoolean("auto_correction"));
    assertFalse(store.getBoolean("text_corrections"));

    List<String> changes = new ArrayList<>();
    // observeForever can deliver the current value as soon as the observer is added, so the list
    // is cleared before the writes under test.
    store.changes.observeForever(changes::add);
    changes.clear();
    store.putInt("sound_level", 70);
    store.saveBoolean("auto_correction", false);
    // setVibrateLevel reports under the vibrate_level key, just like the plain writes.
    store.setVibrateLevel(35);
    // reset puts back the default of 50 and is itself reported as a change to sound_level, which
    // gives four entries in this order.
    store.reset("sound_level");
    assertEquals(List.of("sound_level", "auto_correction", "vibrate_level", "sound_level"), changes);
    assertEquals(50, store.getInt("sound_level"));
    assertFalse(store.getBoolean("auto_correction"));
    assertEquals(35, store.getInt("vibrate_level"));
  }
}
