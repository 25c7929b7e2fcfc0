/*
 * Checks how DeepLinkActivity routes an incoming view URI. Every launch finishes the activity, and
 * the intent it starts next decides the outcome: a named screen that gets the whole URI, a plain
 * view intent for unrecognised URIs, or nothing when the intent has no data. Two further tests
 * render AppConfigActivity and DiagnosticInfoActivity directly and read the single TextView each
 * puts in the content frame.
 */
package com.ixtebex.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ixtebex.appconfig.AppConfigActivity;
import com.ixtebex.shortcuts.diagnosticinfo.DiagnosticInfoActivity;
import com.ixtebex.stickers.types.importedstickers.ImportStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

  /**
   * Builds the activity and runs it fully through setup with the given URI as intent data; a null
   * URI leaves the data unset so the no-data path can be exercised.
   */
  private static Activity open(String uri) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
    if (uri != null) {
      intent.setData(Uri.parse(uri));
    }
    return Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
  }

  /**
   * Asserts that the router finished itself before returning what it launched; the result is null
   * when nothing was started.
   */
  private static Intent routed(String uri) {
    Activity activity = open(uri);
    assertTrue(activity.isFinishing());
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void knownPathsOpenTheirScreensWithTheWholeUri() {
    // The query is part of the string compared below, which proves the screen gets the full URI
    // and not just the path.
    String appConfig = "https://keyboard.example/appconfig?offline_t13n";
    Intent intent = routed(appConfig);
    assertEquals(AppConfigActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(appConfig, intent.getDataString());
    assertEquals(DiagnosticInfoActivity.class.getName(),
        routed("https://keyboard.example/bangla/diagnostics").getComponent().getClassName());
    assertEquals(ImportStickerActivity.class.getName(),
        routed("https://www.keyboard.example/add-stickers?ids=1").getComponent().getClassName());
  }

  @Test
  public void otherUrisOpenAsUrls() {
    // The second host only ends with the known host name, and the third has the known host with an
    // unrecognised path, so both must fall through to a generic view intent just like a foreign
    // host.
    for (String uri : new String[] {"https://other.example/page", "https://notkeyboard.example/appconfig",
        "https://keyboard.example/help"}) {
      Intent intent = routed(uri);
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals(uri, intent.getDataString());
      // A null component means the view intent is implicit and left for the system to resolve.
      assertNull(intent.getComponent());
    }
  }

  @Test
  public void anIntentWithoutDataJustFinishes() {
    assertNull(routed(null));
  }

  @Test
  public void appConfigListsTheNamedValuesOrAll() {
    Intent named = new Intent(Intent.ACTION_VIEW, Uri.parse("https://keyboard.example/appconfig?show_faq_menu&offline_t13n"));
    // Only the named keys appear, in query order, one per line, with no trailing newline.
    assertEquals("show_faq_menu = yes\noffline_t13n = true", textOf(AppConfigActivity.class, named));
    // An intent without data lists every value, so the check looks for two entries inside the text
    // rather than comparing the whole text.
    String all = textOf(AppConfigActivity.class, new Intent());
    assertTrue(all, all.contains("writing_assistant_enable = true\n") && all.contains("current_subscription_plan_set = default"));
  }

  @Test
  public void diagnosticsShowTheFacts() {
    String facts = textOf(DiagnosticInfoActivity.class, new Intent());
    assertTrue(facts, facts.startsWith("Version name: 1.0\nVersion code: 1\nAndroid release: ")
        && facts.contains("SDK level: 35") && facts.contains("Device model: "));
  }

  /**
   * Relies on the screen's view being the first child of the content frame and being a TextView;
   * otherwise the cast fails.
   */
  private static String textOf(Class<? extends Activity> cls, Intent intent) {
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    android.view.ViewGroup content = activity.findViewById(android.R.id.content);
    return ((TextView) content.getChildAt(0)).getText().toString();
  }
}
