/*
 * Robolectric tests of WebViewActivity: the help page it loads, which links leave the app, when
 * the FAQ menu shows, and the FAQ link request against a local server or a closed port. Most
 * screens open through openHelp, so their intent comes from WebViewActivity.open. Config values go
 * in as system properties, and stop clears them and ends the server process after each test.
 */
package com.ixtebex.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixtebex.R;
import com.ixtebex.common.ui.toolbar.DeshToolbar;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  /**
   * The LinkIdServer process; only the server test starts one, so it is null in the others.
   */
  private Process server;

  @After
  public void stop() {
    System.clearProperty("config.link_request_url");
    System.clearProperty("config.show_faq_menu");
    if (server != null) {
      server.destroy();
    }
  }

  private static WebViewActivity openHelp(String url) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // open only starts the activity from the host; the intent it started is then used to build the
    // real screen.
    WebViewActivity.open(host, url);
    Intent intent = shadowOf(host).getNextStartedActivity();
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
  }

  @Test
  public void theHelpPageLoadsTheUrlWithItsDeepLinkId() {
    WebViewActivity activity = openHelp("https://keyboard.example/bangla/faq");
    assertEquals("Help", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    WebView webView = activity.findViewById(R.id.web_view);
    String loaded = shadowOf(webView).getLastLoadedUrl();
    // The url gains a deeplink_id query parameter of 36 hex digits and hyphens, the parameter name
    // that EdgeToEdge.buildUrlWithDeepLinkId appends.
    assertTrue(loaded, loaded.matches("https://keyboard\\.example/bangla/faq\\?deeplink_id=[0-9a-f-]{36}"));
    assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

    WebViewClient client = shadowOf(webView).getWebViewClient();
    View progress = activity.findViewById(R.id.progress);
    // The client callbacks are called directly, with the loaded url, to drive the progress view.
    client.onPageStarted(webView, loaded, null);
    assertEquals(View.VISIBLE, progress.getVisibility());
    client.onPageFinished(webView, loaded);
    assertEquals(View.GONE, progress.getVisibility());

    activity.findViewById(R.id.back_button).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linksOutsideTheAppLeaveIt() {
    WebViewActivity activity = openHelp("https://keyboard.example/bangla/faq");
    WebView webView = activity.findViewById(R.id.web_view);
    WebViewClient client = shadowOf(webView).getWebViewClient();
    for (String url : new String[] {"mailto:help@keyboard.example", "tel:123", "https://other.example/a"}) {
      assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
      // getNextStartedActivity takes the intent off the queue, so each url is checked against its
      // own intent only.
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals(url, intent.getDataString());
    }
    // The app's host and its subdomains stay in the WebView: the client returns false and starts
    // nothing.
    for (String url : new String[] {"https://keyboard.example/bangla/faq/2", "https://help.keyboard.example/a"}) {
      assertFalse(url, client.shouldOverrideUrlLoading(webView, url));
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
  }

  @Test
  public void theFaqMenuShowsForTheFaqTitleWhileTheConfigSaysYes() {
    assertEquals(View.VISIBLE, openHelp("https://keyboard.example/faq").findViewById(R.id.menu_button).getVisibility());
    // The value no hides the menu; the property is cleared again below, so the Terms screen sees
    // the default.
    System.setProperty("config.show_faq_menu", "no");
    assertEquals(View.GONE, openHelp("https://keyboard.example/faq").findViewById(R.id.menu_button).getVisibility());
    System.clearProperty("config.show_faq_menu");
    Intent other = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
        .putExtra("url", "https://keyboard.example/terms").putExtra("title_text", "Terms");
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, other).setup().get();
    assertEquals(View.GONE, activity.findViewById(R.id.menu_button).getVisibility());
    DeshToolbar toolbar = activity.findViewById(R.id.toolbar);
    assertThrows(IllegalStateException.class, () -> toolbar.setMenu(R.string.faq_title));
  }

  /** Taps the FAQ menu's item and waits for the link request's answer. */
  private static Intent requestLink(WebViewActivity activity) throws Exception {
    activity.findViewById(R.id.menu_button).performClick();
    // The popup comes from the shadow, and its item listener is called directly with the item, in
    // place of a tap.
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.toolbar_settings_ui));
    // Polls up to 100 times at 50 ms, about 5 s, and stops at a started activity or any toast; a
    // toast alone, or running out of time, gives null.
    for (int i = 0; i < 100; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
      Intent started = shadowOf(activity).getNextStartedActivity();
      if (started != null || ShadowToast.getTextOfLatestToast() != null) {
        return started;
      }
    }
    return null;
  }

  private static int freePort() throws Exception {
    // Port 0 lets the system pick a free port; the socket closes before the method returns, so
    // nothing is listening on the port afterwards.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  @Test
  public void theFaqLinkOpensWithTheIdThatTheServerGives() throws Exception {
    int port = freePort();
    String java = System.getProperty("java.home") + "/bin/java";
    // Launches stubs/LinkIdServer.java with the running JDK's java launcher on the chosen port;
    // inheritIO puts the server's output in the test log.
    server = new ProcessBuilder(java, "stubs/LinkIdServer.java", String.valueOf(port)).inheritIO().start();
    String url = "http://127.0.0.1:" + port + "/link";
    // Waits up to 100 × 100 ms, about 10 s, for the server to answer 200; if it never does, the
    // test carries on anyway.
    for (int i = 0; i < 100 && !answers(url); i++) {
      Thread.sleep(100);
    }
    // Set once the server answers and before the screen opens.
    System.setProperty("config.link_request_url", url);
    Intent intent = requestLink(openHelp("https://keyboard.example/faq"));
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The opened link carries the id as its last path segment, 36 hex digits and hyphens.
    assertTrue(intent.getDataString(), intent.getDataString().matches("https://keyboard\\.example/bangla/faq/[0-9a-f-]{36}"));
  }

  @Test
  public void aFailedLinkRequestShowsTheErrorToast() throws Exception {
    // A fresh free port with nothing listening on it, so the link request fails.
    System.setProperty("config.link_request_url", "http://127.0.0.1:" + freePort() + "/link");
    assertNull(requestLink(openHelp("https://keyboard.example/faq")));
    assertEquals("Error loading request. Please try again.", ShadowToast.getTextOfLatestToast());
  }

  private static boolean answers(String url) {
    // Any exception, such as a refused connection, and any status other than 200 count as not
    // answering.
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      return connection.getResponseCode() == 200;
    } catch (Exception e) {
      return false;
    }
  }
}
