/*
 * Asks the user to grant document access to a WhatsApp Status or Stickers folder by opening the
 * system document picker at that folder, while an audio instruction plays. onCreate uses the
 * is_status extra to pick the target folder, resolves it to a document URI, plays the permission
 * instruction and launches the picker, whose result goes to a PermissionResultCallback. The
 * hasLaunched flag is saved to and restored from the instance state bundle, so a recreated
 * activity does not open the picker a second time. If no folder is found or no picker app exists,
 * a long toast explains why and the whole task is finished.
 */
package com.ixtebex.stickers.types.receivedsticker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import activityresult.ResultLauncher;

import audioinstructions.AudioInstructionsController;
import audioinstructions.InstructionCallback;

import checks.Checks;

import com.ixtebex.R;
import utils.Toasts;

import compatactivity.ActivityHost;

import documenturi.UriResolver;

import java.util.Set;

import kotlin.collections.CollectionsKt;

import resultcontract.OpenDocumentContract;

import kotlin.collections.SetsKt;

import stickerpermission.PermissionResultCallback;
import stickerpermission.StickerDirectories;

import utils.EdgeToEdge;
import uiutils.StickerDirectory;

import volumecheck.VolumeCheckRunnable;

import whatsapp.WhatsAppVariant;

public class DocumentUriWaStickerPermissionActivity extends ActivityHost {

  public static final Set<String> FILE_MANAGER_PACKAGES =
      SetsKt.setOf(new String[] {"com.google.android.apps.nbu.files", "com.google.android.documentsui"});

  /**
   * Posts the delayed volume check; its queue is cleared before each post, so only one check is
   * pending.
   */
  public final Handler handler = new Handler();
  public final ResultLauncher filePickerLauncher;
  /**
   * True once the picker has been launched; reset to false if the launch throws.
   */
  public boolean hasLaunched = false;
  public AudioInstructionsController audioInstructionsController;
  /**
   * Read from the is_status extra; it selects the Status folder over the Stickers folder and sets
   * the toast wording.
   */
  public boolean isStatus;

  public DocumentUriWaStickerPermissionActivity() {
    filePickerLauncher =
        (ResultLauncher) registerForResult(
            new PermissionResultCallback(this),
            new OpenDocumentContract());
  }

  @Override
  public final void finish() {
    // If the activity was started in a cleared task, finish the whole task, not just this activity.
    if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      this.finishAffinity();
    } else {
      super.finish();
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    EdgeToEdge.setupWindow(this, false, false);
    super.onCreate(bundle);
    View view = getLayoutInflater().inflate(R.layout.false_screen, null, false);
    if (view == null) {
      Checks.fail("rootView");
      return;
    }
    FrameLayout rootView = (FrameLayout) view;
    this.setContentView(rootView);
    EdgeToEdge.applyEdgeToEdgeInsets(rootView);
    this.audioInstructionsController = new AudioInstructionsController(this);
    this.isStatus = this.getIntent().getBooleanExtra("is_status", false);
    if (bundle != null) {
      this.hasLaunched = bundle.getBoolean("has_launched", false);
    }

    if (!this.hasLaunched) {
      Uri uri = null;
      if (this.isStatus) {
        String hostPackage = this.getIntent().getStringExtra("host_package_name");
        // The w4b host package selects the business variant; any other value selects the standard
        // one.
        WhatsAppVariant variant =
            hostPackage.equals("com.whatsapp.w4b") ? WhatsAppVariant.BusinessVariant.INSTANCE :
                WhatsAppVariant.StandardVariant.INSTANCE;
        // Scoped storage is tried first: .Statuses is checked with true and then false, and the
        // first folder that exists is used and ends the loop.
        Iterable<Boolean> scopedFirst = CollectionsKt.listOf(new Boolean[] {Boolean.TRUE, Boolean.FALSE});

        StickerDirectory statusFolder = null;

        for (Boolean useScopedStorage : scopedFirst) {
          StickerDirectory folder =
              new StickerDirectory(variant, useScopedStorage, false, ".Statuses");
          if (!folder.exists()) {
            folder = null;
          }

          if (folder != null) {
            statusFolder = folder;
            break;
          }
        }

        if (statusFolder != null) {
          uri = statusFolder.toUri();
        }
      } else {
        // For stickers, the found directory's variant, storage mode and name are copied into a new
        // StickerDirectory with false as the third argument before it is converted to a URI.
        StickerDirectory stickersFolder = StickerDirectories.findStickersDirectory();
        if (stickersFolder != null) {
          WhatsAppVariant whatsAppVariant = stickersFolder.variant;
          boolean useScopedStorage = stickersFolder.useScopedStorage;
          String folderName = stickersFolder.folderName;
          StickerDirectory folder = new StickerDirectory(whatsAppVariant, useScopedStorage, false, folderName);
          uri = folder.toUri();
        }
      }

      // uri stays null when no Status folder exists or no stickers directory is found.
      if (uri == null) {
        StringBuilder builder = new StringBuilder("Can't find a ");
        String directoryType = this.isStatus ? "Status" : "Stickers";
        String suffix = " directory in your phone, have you installed WhatsApp ? ";
        String message = builder.append(directoryType).append(suffix).toString();
        Toasts.show(message, Toast.LENGTH_LONG);

        finishAffinity();
        return;
      }
      Uri rootUri = UriResolver.resolve(this, uri).uri;
      this.audioInstructionsController.play(
          AudioInstructionsController.InstructionType.WH_PERMISSION_INSTRUCTION, new InstructionCallback());
      try {
        // Set before the launch so that a state save after launching records it; the catch block
        // restores it if the launch fails.
        this.hasLaunched = true;
        this.filePickerLauncher.launch(rootUri);
        // The float cast avoids integer division. For example, 4 of 15 is 26.7%, at or under 30, so
        // a check is queued. 5 of 15 is 33.3%, so it is not.
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Replay the instruction shortly if the media volume is low.
        if ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100 <= 30) {
          this.handler.removeCallbacksAndMessages(null);
          this.handler.postDelayed(new VolumeCheckRunnable(1, this), 250L);
        }
      } catch (ActivityNotFoundException ex) {
        this.hasLaunched = false;

        Toasts.show("Can't find a file manager in your phone, have you installed Google files?", Toast.LENGTH_LONG);
        finishAffinity();
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Stops any instruction still playing when the activity is destroyed.
    this.audioInstructionsController.stop();
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putBoolean("has_launched", this.hasLaunched);
  }
}
