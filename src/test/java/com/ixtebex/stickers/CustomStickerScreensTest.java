/*
 * Tests the custom sticker picker and its confirmation screen. On start the picker asks for an
 * image with a get-content intent; pickerAsking keeps that request in asked so a test can feed a
 * result back. A returned image becomes a single webp file in the custom_stickers folder and the
 * confirmation screen starts; a cancel finishes without creating that folder. The confirmation
 * screen closes itself after four seconds.
 */
package com.ixtebex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.ixtebex.R;
import com.ixtebex.stickers.types.customsticker.imagepicker.CustomStickerImagePickerActivity;
import com.ixtebex.stickers.types.customsticker.preview.CustomStickerAddedToastActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomStickerScreensTest {

  private static File stickers() {
    return new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_stickers");
  }

  /**
   * Set by pickerAsking and passed back to receiveResult, which matches a result to the request
   * that asked for it.
   */
  private Intent asked;

  private CustomStickerImagePickerActivity pickerAsking() {
    CustomStickerImagePickerActivity activity = Robolectric.buildActivity(CustomStickerImagePickerActivity.class).setup().get();
    asked = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
    assertEquals("image/*", asked.getType());
    return activity;
  }

  @Test
  public void aPickedImageBecomesAWebpSticker() throws Exception {
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // Writes a real 8 by 8 PNG, so the picker has image bytes to decode and convert.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    CustomStickerImagePickerActivity activity = pickerAsking();
    shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    String[] saved = stickers().list();
    assertEquals(1, saved.length);
    assertTrue(saved[0].endsWith(".webp"));
    assertEquals(CustomStickerAddedToastActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void nothingPickedSavesNothing() {
    CustomStickerImagePickerActivity activity = pickerAsking();
    shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
    assertTrue(activity.isFinishing());
    // Not even the folder exists, so it is created only when a sticker is saved.
    assertFalse(stickers().exists());
  }

  @Test
  public void withoutAPickerAppTheScreenSaysSoAndCloses() {
    // With activity checking on, starting an intent that no activity can resolve fails, so the
    // picker shows its toast and finishes.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    CustomStickerImagePickerActivity activity = Robolectric.buildActivity(CustomStickerImagePickerActivity.class).setup().get();
    assertEquals("File manager not found in device", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void theAddedToastClosesItselfAfterFourSeconds() {
    CustomStickerAddedToastActivity activity = Robolectric.buildActivity(CustomStickerAddedToastActivity.class).setup().get();
    assertEquals(activity.getString(R.string.custom_sticker_added),
        ((TextView) activity.findViewById(R.id.toast_message)).getText().toString());
    // At 3900 ms the activity is still open; the next 100 ms reach 4000 ms, when it finishes.
    ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
    assertFalse(activity.isFinishing());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertTrue(activity.isFinishing());
  }
}
