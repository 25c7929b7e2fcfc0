/*
 * Robolectric tests build the sticker permission activities against folders made under the shadow
 * external storage. They then check what the activities did: the document-tree picker intent they
 * started, the toast, the audio instruction state, the persisted URI grant and the views shown.
 * StickerDirectories.findStickersDirectory is also tested on its own. The folder and
 * initialDocument helpers set up the storage and read back where the picker was told to open.
 */
package com.ixtebex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import audioinstructions.AudioInstructionsController.InstructionType;

import com.ixtebex.R;
import com.ixtebex.stickers.types.receivedsticker.DocumentUriWaStickerPermissionActivity;
import com.ixtebex.stickers.types.receivedsticker.StickerPermissionToastActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stickerpermission.StickerDirectories;

@RunWith(RobolectricTestRunner.class)
public class StickerPermissionTest {

  private static final String STICKERS = "WhatsApp/Media/WhatsApp Stickers";
  private static final String SCOPED = "Android/media/com.whatsapp/";
  private static final String BUSINESS = "WhatsApp Business/Media/WhatsApp Business Stickers";

  @Before
  public void setUp() {
    // Every MediaPlayer source reports a 1000 ms duration and no preparation delay, so the
    // activities can prepare and play audio instructions under the shadow player.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  private static void folder(String path) {
    // mkdirs returns false when the folder already exists, so asking for the same path twice in
    // one test fails here; paths are relative to the external storage root.
    assertTrue(new File(Environment.getExternalStorageDirectory(), path).mkdirs());
  }

  private static String initialDocument(Activity activity) {
    // The get call removes the recorded start from the queue, so a second call on the same
    // activity sees a later start or null.
    Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.getAction());
    // The initial URI is turned into its document id, which for the primary volume is "primary:"
    // followed by the folder path.
    return DocumentsContract.getDocumentId(asked.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
  }

  @Test
  public void thePickerStartsAtTheStickersFolderAndKeepsTheGrant() {
    folder(SCOPED + STICKERS);
    ActivityController<DocumentUriWaStickerPermissionActivity> controller =
        Robolectric.buildActivity(DocumentUriWaStickerPermissionActivity.class).setup();
    DocumentUriWaStickerPermissionActivity activity = controller.get();
    // Peeking leaves the start queued for initialDocument and keeps the request intent, which
    // later carries the result back.
    Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
    assertEquals("primary:" + SCOPED + STICKERS, initialDocument(activity));
    assertEquals(InstructionType.WH_PERMISSION_INSTRUCTION, activity.audioInstructionsController.currentInstruction);

    controller.recreate();
    // The recreated instance has its own shadow, so null here means it did not launch the picker a
    // second time.
    assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

    // The tree URI percent-encodes the colon of the document id "primary:WhatsApp".
    Uri granted = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AWhatsApp");
    // The result is sent to the recreated instance and answers the original request. It carries
    // the read flag and the persistable flag, so the activity can take a lasting grant.
    shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK,
        new Intent().setData(granted).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
    // The granted tree must be the first persisted permission after the result is handled.
    assertEquals(granted, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void withoutAStickersFolderTheScreenSaysSoAndCloses() {
    DocumentUriWaStickerPermissionActivity activity =
        Robolectric.buildActivity(DocumentUriWaStickerPermissionActivity.class).setup().get();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't find a Stickers directory"));
    assertTrue(activity.isFinishing());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }

  @Test
  public void theStatusFlowOpensTheBusinessStatusesFolder() {
    folder("WhatsApp Business/Media/.Statuses");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentUriWaStickerPermissionActivity.class)
        .putExtra("is_status", true).putExtra("host_package_name", "com.whatsapp.w4b");
    Activity activity = Robolectric.buildActivity(DocumentUriWaStickerPermissionActivity.class, intent).setup().get();
    assertEquals("primary:WhatsApp Business/Media/.Statuses", initialDocument(activity));
  }

  @Test
  public void aLowMediaVolumeReplaysTheInstruction() {
    folder(STICKERS);
    AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    // Sets the music stream volume to 1, with flags 0 so no volume UI is shown.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
    DocumentUriWaStickerPermissionActivity activity =
        Robolectric.buildActivity(DocumentUriWaStickerPermissionActivity.class).setup().get();
    activity.audioInstructionsController.stop();
    // Advances the main looper by 250 ms after the stop. The assertion then expects the permission
    // instruction to be current.
    ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
    assertEquals(InstructionType.WH_PERMISSION_INSTRUCTION, activity.audioInstructionsController.currentInstruction);
  }

  @Test
  public void theSearchTakesWhatsAppFirstThenScopedStorage() {
    // Folders pile up within this test, so each lookup sees all folders made before it. STICKERS
    // is chosen over BUSINESS once both exist. Adding SCOPED + STICKERS sets useScopedStorage to
    // true.
    assertNull(StickerDirectories.findStickersDirectory());
    folder(BUSINESS);
    assertEquals("WhatsApp Business Stickers", StickerDirectories.findStickersDirectory().folderName);
    folder(STICKERS);
    assertFalse(StickerDirectories.findStickersDirectory().useScopedStorage);
    assertEquals("WhatsApp Stickers", StickerDirectories.findStickersDirectory().folderName);
    folder(SCOPED + STICKERS);
    assertTrue(StickerDirectories.findStickersDirectory().useScopedStorage);
  }

  private static StickerPermissionToastActivity toast(boolean isStatus) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPermissionToastActivity.class)
        .putExtra("is_status", isStatus);
    return Robolectric.buildActivity(StickerPermissionToastActivity.class, intent).setup().get();
  }

  @Test
  public void theToastShowsTheInstructionForEachFlow() {
    StickerPermissionToastActivity status = toast(true);
    // The status flow shows status_label and the scoped instruction text. The other flow hides the
    // label with GONE, which takes no layout space, and shows permission_wbh_instruction.
    assertEquals(View.VISIBLE, status.findViewById(R.id.status_label).getVisibility());
    assertEquals(status.getString(R.string.permission_doc_scoped_instruction),
        ((TextView) status.findViewById(R.id.permission_message)).getText().toString());
    StickerPermissionToastActivity stickers = toast(false);
    assertEquals(View.GONE, stickers.findViewById(R.id.status_label).getVisibility());
    assertEquals(stickers.getString(R.string.permission_wbh_instruction),
        ((TextView) stickers.findViewById(R.id.permission_message)).getText().toString());
  }
}
