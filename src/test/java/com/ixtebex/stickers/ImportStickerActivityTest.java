/*
 * Runs ImportStickerActivity against a local HTTP server that serves two small files at one.webp
 * and two.webp, building the add-stickers URI with the ids, a base URL template and two tag
 * values. importIds waits for the result button, then asserts the flag that marks new imported
 * stickers as available. Each saved file is named from the two tags and the id, and any id the
 * server lacks counts as a failure in the message. The class runs in night mode; the one test
 * switched to not-night sees an info card and no fetching.
 */
package com.ixtebex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtebex.R;
import com.ixtebex.settings.AppSettings;
import com.ixtebex.stickers.types.importedstickers.ImportStickerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class ImportStickerActivityTest {

  private HttpServer server;

  @Before
  public void serveStickers() throws Exception {
    // Port 0 lets the system pick a free port, which importIds reads back to build the base URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    for (String name : new String[] {"one", "two"}) {
      // Only these two paths exist, so any other id, such as missing, gets the server's not-found
      // response.
      server.createContext("/" + name + ".webp", exchange -> {
        byte[] body = ("RIFF-webp-" + name).getBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
      });
    }
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
    // Glide keeps a singleton between tests; tearing it down gives the next test a fresh instance.
    Glide.tearDown();
  }

  private ImportStickerActivity importIds(String ids) throws Exception {
    // The {id} placeholder stays literal; the activity fills it in with each id from the list.
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/{id}.webp";
    Uri uri = Uri.parse("https://keyboard.example/add-stickers").buildUpon()
        .appendQueryParameter("ids", ids).appendQueryParameter("base_url", base)
        .appendQueryParameter("qm_id", "q").appendQueryParameter("content_id", "c").build();
    ImportStickerActivity activity = Robolectric.buildActivity(ImportStickerActivity.class,
        new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    // Fetching runs off the main thread, so this polls up to 100 times at 50 ms intervals, about
    // five seconds in total, idling the looper until the action button shows.
    for (int i = 0; i < 100 && activity.findViewById(R.id.btn_action).getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(AppSettings.instance.getPrefs().getBoolean("new_imported_stickers_available", false));
    return activity;
  }

  private static String message(ImportStickerActivity activity) {
    return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
  }

  @Test
  public void eachStickerIsFetchedAndSaved() throws Exception {
    ImportStickerActivity activity = importIds("one,two");
    assertEquals("2 stickers imported", message(activity));
    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_stickers");
    // The file's content equals the served body, so the downloaded bytes are saved unchanged.
    assertEquals("RIFF-webp-two", new String(java.nio.file.Files.readAllBytes(new File(dir, "imp~q~c~two.webp").toPath())));
    assertTrue(new File(dir, "imp~q~c~one.webp").isFile());
    // Once all stickers are saved, the action button closes the screen.
    activity.findViewById(R.id.btn_action).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aFailedFetchShowsTheFailureCount() throws Exception {
    ImportStickerActivity activity = importIds("one,missing");
    // One of the two ids fails, so the message counts failures in the singular, and a failure icon
    // and an OK button appear.
    assertEquals("1 sticker could not be imported", message(activity));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_failed).getVisibility());
    assertEquals("OK", ((TextView) activity.findViewById(R.id.btn_action)).getText().toString());
  }

  @Test
  public void withoutIdsTheScreenCloses() {
    // With no ids parameter, the activity finishes during setup without fetching anything.
    ImportStickerActivity activity = Robolectric.buildActivity(ImportStickerActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://keyboard.example/add-stickers"))).setup().get();
    assertTrue(activity.isFinishing());
  }

  @Test
  @Config(qualifiers = "notnight")
  public void outsideDarkModeTheInfoCardShowsAndNothingIsFetched() throws Exception {
    ImportStickerActivity activity = Robolectric.buildActivity(ImportStickerActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://keyboard.example/add-stickers?ids=one"))).setup().get();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_info).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
    assertFalse(activity.isFinishing());
    // The folder was never made, which shows that nothing was fetched or saved.
    assertFalse(new File(activity.getFilesDir(), "custom_stickers").exists());
  }
}
