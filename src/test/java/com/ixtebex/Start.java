/*
 * Drives the app on Robolectric and prints each screen it reaches. start reads the system
 * properties, builds the first intent and opens it with show. show builds the activity and hands
 * it to follow, which lets posted work run, prints the screen and calls show again when the screen
 * started another activity of this app. Every tap also goes through follow, so the next tap lands
 * on the screen now in front.
 */
package com.ixtebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;


import com.ixtebex.deeplink.DeepLinkActivity;
import com.ixtebex.settings.SettingsActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric (the host here) and prints what it shows. Not a test; run
 * it with mvn test -Dtest=Start and these optional system properties:
 * activity (a class name; the launcher activity by default, DeepLinkActivity with a uri),
 * uri (the intent's data), extras (name=value,...; a value "@id/name" is that resource id,
 * digits an int, true/false a boolean), qualifiers (Robolectric qualifiers such as night),
 * clicks (view id names, tapped in turn on the screen in front; "back" presses back) and
 * png (a file to write the window to; x86 only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    String qualifiers = System.getProperty("qualifiers");
    if (qualifiers != null) {
      // Qualifiers are set before any activity is built, so resources resolve with them, for
      // example in night mode.
      RuntimeEnvironment.setQualifiers(qualifiers);
    }
    // The host has no media: every sound "plays" for a second.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

    String uri = System.getProperty("uri");
    String className = System.getProperty("activity");
    Class<?> activityClass =
        className != null
            ? Class.forName(className)
            : uri != null ? DeepLinkActivity.class : SettingsActivity.class;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
    // A uri always makes the intent ACTION_VIEW with that data, even for an activity named
    // explicitly.
    if (uri != null) {
      intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
    }
    putExtras(intent, System.getProperty("extras", ""));

    Activity activity = show(intent);
    String clicks = System.getProperty("clicks", "");
    // An empty clicks list splits into one empty name, and doubled commas give empty names; both
    // are skipped.
    for (String name : clicks.split(",")) {
      if (name.isEmpty()) {
        continue;
      }
      System.out.println("== tap " + name);
      if (name.equals("back")) {
        activity.onBackPressed();
      } else {
        View target = find(activity, name);
        // A name with no matching view is reported and skipped, and the run goes on with the next
        // tap.
        if (target == null) {
          System.out.println("(no visible view " + name + ")");
          continue;
        }
        target.performClick();
      }
      // Lets the tap's posted work run and moves on to any activity of the app that the tap
      // started.
      activity = follow(activity);
    }
    String png = System.getProperty("png");
    if (png != null) {
      View root = activity.getWindow().getDecorView();
      // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws when either
      // side is zero.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("== wrote " + png);
    }
  }

  private static Activity show(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    return follow(activity);
  }

  /** Prints the screen in front, then opens in turn each activity of the app that it started. */
  private static Activity follow(Activity activity) throws Exception {
    // Background work (downloads, link requests) hands its results to the main thread: let it run.
    for (int i = 0; i < 15; i++) {
      // Fifteen rounds of idling with 100 ms sleeps give other threads about 1.5 s to post their
      // results.
      ShadowLooper.idleMainLooper();
      Thread.sleep(100);
    }
    ShadowLooper.idleMainLooper();
    print(activity);
    // getNextStartedActivity takes the intent off the shadow's queue, so the same start is never
    // followed twice.
    Intent started = shadowOf(activity).getNextStartedActivity();
    if (started == null) {
      return activity;
    }
    // An implicit intent, such as a link for a browser, or one for another package is only
    // printed, and the current activity stays in front.
    if (started.getComponent() == null || !started.getComponent().getPackageName().equals(activity.getPackageName())) {
      System.out.println("== started " + started + (started.getData() != null ? " data=" + started.getData() : ""));
      return activity;
    }
    return show(started);
  }

  private static void print(Activity activity) {
    System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
    List<String> texts = new ArrayList<>();
    texts(activity.getWindow().getDecorView(), texts);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      texts.add("-- dialog:");
      texts(dialog.getWindow().getDecorView(), texts);
    }
    for (String text : texts) {
      System.out.println(text);
    }
    // ShadowToast keeps the latest toast of the whole run, so that toast is printed on each later
    // screen until another replaces it.
    CharSequence toast = ShadowToast.getTextOfLatestToast();
    if (toast != null) {
      System.out.println("-- toast: " + toast);
    }
  }

  private static void texts(View view, List<String> out) {
    // INVISIBLE and GONE views are skipped together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Walks depth first in child order, and one view can add several lines: a CheckBox adds its
    // text, then [on] or [off].
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof WebView) {
      out.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
    }
    if (view instanceof Checkable) {
      out.add(((Checkable) view).isChecked() ? "[on]" : "[off]");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  private static View find(Activity activity, String name) {
    // A name such as android:button1 is looked up among the platform's ids after the eight
    // characters of android: are cut off; any other name is looked up among the app's ids.
    int id = name.startsWith("android:")
        ? activity.getResources().getIdentifier(name.substring(8), "id", "android")
        : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A showing dialog is searched first; when it lacks the id, the activity's views are searched
    // instead.
    View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    return clickable(view != null ? view : activity.findViewById(id));
  }

  /** The view itself when it takes taps, else its first descendant that does (a row's inner row). */
  private static View clickable(View view) {
    // A view with a listener, a leaf view or null comes back unchanged.
    if (view == null || view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
      return view;
    }
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      View child = clickable(((ViewGroup) view).getChildAt(i));
      // The recursive result can be a descendant without a listener, so it is checked again before
      // it is chosen.
      if (child != null && child.hasOnClickListeners()) {
        return child;
      }
    }
    return view;
  }

  private static void putExtras(Intent intent, String extras) {
    for (String pair : extras.split(",")) {
      // Only the first = splits a pair, so a=b=c puts b=c under a; a pair with no =, such as the
      // single piece of an empty string, is skipped.
      int eq = pair.indexOf('=');
      if (eq < 0) {
        continue;
      }
      String key = pair.substring(0, eq);
      String value = pair.substring(eq + 1);
      if (value.startsWith("@id/")) {
        // The name after @id/ is looked up in the com.ixtebex package, so target=@id/toolbar puts
        // that id in as an int.
        intent.putExtra(key, RuntimeEnvironment.getApplication().getResources()
            .getIdentifier(value.substring(4), "id", "com.ixtebex"));
      } else if (value.matches("-?\\d+")) {
        intent.putExtra(key, Integer.parseInt(value));
      } else if (value.equals("true") || value.equals("false")) {
        intent.putExtra(key, Boolean.parseBoolean(value));
      } else {
        intent.putExtra(key, value);
      }
    }
  }
}
