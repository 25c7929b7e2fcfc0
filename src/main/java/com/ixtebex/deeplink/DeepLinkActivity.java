/*
 * A pass-through activity that routes an incoming link and then closes. It handles the launching
 * intent in onCreate and any later one in onNewIntent. Links on the expected host or its
 * subdomains whose path starts with one of three prefixes, with or without a "/bangla" segment,
 * open the config, diagnostics or sticker import screen with the same data. Every other link goes
 * to EdgeToEdge.openUrl.
 */
package com.ixtebex.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import compatactivity.ActivityHost;

import com.ixtebex.R;
import com.ixtebex.appconfig.AppConfigActivity;
import com.ixtebex.shortcuts.diagnosticinfo.DiagnosticInfoActivity;
import com.ixtebex.stickers.types.importedstickers.ImportStickerActivity;

import java.util.Locale;

import logging.AppLog;

import utils.EdgeToEdge;

public final class DeepLinkActivity extends ActivityHost {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  public final void handleIntent(Intent intent) {
    // A missing intent, or one without data, closes the activity at once.
    final Uri uri = intent != null ? intent.getData() : null;
    AppLog.INSTANCE.debug("Opened deeplink uri : %s", uri);
    if (uri == null) {
      finish();
      return;
    }
    String url = uri.toString();
    // Paths are matched by prefix and checked in this order, so "/appconfig/x" routes to
    // AppConfigActivity; the link is forwarded unchanged as the target's data.
    if (matchesPath(uri, "/appconfig") || matchesPath(uri, "/bangla/appconfig")) {
      final Intent appConfigIntent = new Intent(this, AppConfigActivity.class);
      appConfigIntent.setData(uri);
      startActivity(appConfigIntent);
      finish();
    } else if (matchesPath(uri, "/diagnostics") || matchesPath(uri, "/bangla/diagnostics")) {
      final Intent diagnosticInfoIntent = new Intent(this, DiagnosticInfoActivity.class);
      diagnosticInfoIntent.setData(uri);
      startActivity(diagnosticInfoIntent);
      finish();
    } else if (matchesPath(uri, "/add-stickers") || matchesPath(uri, "/bangla/add-stickers")) {
      final Intent importStickerIntent = new Intent(this, ImportStickerActivity.class);
      importStickerIntent.setData(uri);
      startActivity(importStickerIntent);
      finish();
    } else {
      // Anything else, including links on any other host, is handed to EdgeToEdge.openUrl as a
      // string; every branch finishes this activity.
      EdgeToEdge.openUrl(this, url);
      finish();
    }
  }

  private static boolean matchesPath(Uri uri, String pathPrefix) {
    String host = uri.getHost();
    String path = uri.getPath();
    if (host == null || path == null) {
      return false;
    }
    // The host is lowercased with Locale.ROOT, so host matching ignores case regardless of device
    // locale, while the path comparison stays case-sensitive. The leading dot in the suffix check
    // means only real subdomains match, not hosts that merely end in the same letters.
    host = host.toLowerCase(Locale.ROOT);
    boolean hostMatches = host.equals("keyboard.example") || host.endsWith(".keyboard.example");
    return hostMatches && path.startsWith(pathPrefix);
  }

  @Override
  public final void finish() {
    super.finish();
    overridePendingTransition(R.anim.stay, R.anim.finish_activity_transition);
  }
}
