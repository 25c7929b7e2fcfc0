/*
 * Shows a page inside the app in a WebView, under a toolbar with a progress overlay. The static
 * open builds the page address with a random deep link id, launches this activity with that
 * address and a "Help" title, and registers the id with the tracker. onCreate binds the three
 * required views and fails if any is missing, pads the root for window insets, keeps the screen on
 * and sets up the toolbar. It then loads the page, sending mail, phone and externally flagged
 * links to other apps. The toolbar's settings item starts a LinkRequest, and its answer arrives in
 * onResult, which opens a FAQ address or shows an error toast.
 */
package com.ixtebex.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.Analytics;

import compatactivity.ActivityHost;

import com.ixtebex.R;
import com.ixtebex.common.ui.toolbar.DeshToolbar;
import com.ixtebex.settings.AppSettings;
import utils.Toasts;

import androidx.core.view.ViewCompat;

import checks.Checks;

import events.AnalyticsEvent;

import layouts.WebViewBinding;

import links.LinkRequest;

import logging.AppLog;

import tracking.DeepLinkTracker;

import utils.EdgeToEdge;
import utils.RootInsetsPadding;
import utils.WindowInsetsCallback;

import views.ViewFinder;

/** Opens a Uri in a WebView (within the app) */
public class WebViewActivity extends ActivityHost implements LinkRequest.Callback {

  public WebViewBinding binding;
  public LinearLayout progressLayout;

  public static void open(Activity activity, String url) {
    // Creating random deeplink id
    String deepLinkId = java.util.UUID.randomUUID().toString();
    // The random id is embedded in the loaded address and, after the activity is launched,
    // registered with DeepLinkTracker, so both sides carry the same id.
    String customUrl = EdgeToEdge.buildUrlWithDeepLinkId(activity, url, deepLinkId);

    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra("url", customUrl);
    intent.putExtra("title_text", "Help");
    activity.startActivity(intent);
    DeepLinkTracker.register(activity.getApplicationContext(), deepLinkId);
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    EdgeToEdge.apply(this, true, true);
    super.onCreate(savedInstanceState);

    View view = getLayoutInflater().inflate(R.layout.activity_web_view, null, false);
    // Tracks the id of the view currently being looked up, for the error message.
    int missingViewId = R.id.progress;
    LinearLayout progressView = (LinearLayout) ViewFinder.findChildViewById(view, R.id.progress);
    DeshToolbar toolbarView = null;
    WebView foundWebView = null;
    if (progressView != null) {
      // Each lookup runs only after the previous view was found, so missingViewId ends on the
      // first id that was absent; for example it stays R.id.toolbar when the toolbar is missing,
      // and the web view is then never searched.
      missingViewId = R.id.toolbar;
      toolbarView = (DeshToolbar) ViewFinder.findChildViewById(view, R.id.toolbar);
      if (toolbarView != null) {
        missingViewId = R.id.web_view;
        foundWebView = (WebView) ViewFinder.findChildViewById(view, R.id.web_view);
      }
    }
    if (foundWebView == null) {
      Checks.fail(
          "Missing required view with ID: "
              .concat(view.getResources().getResourceName(missingViewId)));
      // Returns before any content view is set, so nothing below runs.
      return;
    }

    ConstraintLayout rootView = (ConstraintLayout) view;
    binding = new WebViewBinding(rootView, progressView, toolbarView, foundWebView);
    setContentView(rootView);
    ConstraintLayout root = binding.root;
    RootInsetsPadding rootPadding = new RootInsetsPadding(root);
    // Root padding follows the window insets, pairing with the edge-to-edge setup applied before
    // super.onCreate.
    ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsCallback(655, rootPadding));

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    Intent intent = getIntent();
    // Checking savedInstanceState logs the shortcut event on the first creation only, not when the
    // activity is recreated from saved state.
    if (savedInstanceState == null && intent.getBooleanExtra("is_from_shortcut", false)) {
      Analytics.logEvent(AnalyticsEvent.FAQ_SHORTCUT_OPENED);
    }

    String url = intent.getStringExtra("url");
    String title = intent.getStringExtra("title_text");
    progressLayout = binding.progress;

    if (title != null) {
      binding.toolbar.setTitle(intent.getStringExtra("title_text"));
    }
    // The settings menu shows only when the title equals the faq_title string and the FAQ menu
    // setting is exactly "yes"; otherwise it stays hidden.
    binding.toolbar.setMenuVisibility(
        getString(R.string.faq_title).equals(title)
            && AppSettings.instance.getShowFaqMenu().equals("yes"));
    binding.toolbar.setOnMenuItemClickListener(
        event -> {
          if (event.getItemId() == R.id.toolbar_settings_ui) {
            // The activity acts as both context and callback, so the fetched id comes back through
            // onResult.
            new LinkRequest(this).fetch(this /* activity context */, this /* callback*/);
          }
          // Every click is reported as handled, including ids other than the settings item.
          return true;
        });

    WebView webView = binding.webView;
    // With no url extra the WebView is left unconfigured and nothing is loaded.
    if (url != null) {
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDomStorageEnabled(true);
      webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      webView.setWebViewClient(
          new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
              super.onPageStarted(view, url, favicon);
              // Shown on each page start and hidden in onPageFinished, so the overlay tracks every
              // navigation, not only the first load.
              progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(
                WebView webView, int errorCode, String description, String failingUrl) {
              // Deprecated overload; intentionally does nothing.
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(
                WebView view, WebResourceRequest request, WebResourceError error) {
              int code = error.getErrorCode();
              String description = error.getDescription().toString();
              String failingUrl = request.getUrl().toString();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
              progressLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
              AppLog.INSTANCE.tag("shouldOverrideUrl");
              AppLog.INSTANCE.debug("%s", url);
              // Links that EdgeToEdge marks as external, plus mailto: and tel: schemes, go to a
              // system ACTION_VIEW intent, and returning true keeps the WebView from loading them.
              // Every other address takes the default path and loads in place.
              if (EdgeToEdge.shouldOpenExternally(url)
                  || url.startsWith("mailto:")
                  || url.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
              }
              return super.shouldOverrideUrlLoading(webView, url);
            }
          });
      webView.loadUrl(url);
    }
  }

  @Override
  public final void finish() {
    super.finish();
    // Called right after finish so that closing uses the stay and finish animations instead of the
    // default transition.
    overridePendingTransition(R.anim.stay, R.anim.finish_activity_transition);
  }

  @Override
  public final void onResult(String id) {
    // A non-empty id is inserted with "bangla" into faq_url_pattern and opened through
    // EdgeToEdge.startActivitySafely; an empty id counts as a failed request and shows the error
    // toast.
    if (!id.isEmpty()) {
      Intent intent =
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse(getString(R.string.faq_url_pattern, "bangla", id)));
      EdgeToEdge.startActivitySafely(this, intent);
      return;
    }

    Toasts.show("Error loading request. Please try again.", Toast.LENGTH_LONG);
  }
}
