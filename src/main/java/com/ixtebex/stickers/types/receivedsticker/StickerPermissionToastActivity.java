/*
 * Shows a permission instruction screen whose wording depends on whether the status flow is
 * active, while audio instructions may play. onCreate inflates the layout and checks for four
 * required views in turn. If all are present, it binds them, sets the content view, installs inset
 * listeners on the root and the content, and fills in the status label and instruction text. If
 * any view is missing, the failure names the first missing ID. On pause, the current instruction
 * is stopped unless it is marked to keep playing in the background.
 */
package com.ixtebex.stickers.types.receivedsticker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import audioinstructions.AudioInstructionsController;

import checks.Checks;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtebex.R;

import compatactivity.ActivityHost;

import layoutbinding.PermissionToastBinding;

import stickerpermission.WindowInsetsApplier;

import toastinsets.ToastLayoutInsetsListener;

import utils.EdgeToEdge;
import views.ViewListeners;
import utils.WindowInsetsCallback;

import androidx.core.view.ViewCompat;

import views.ViewFinder;

public final class StickerPermissionToastActivity extends ActivityHost {
  public AudioInstructionsController audioInstructionsController;
  public PermissionToastBinding binding;

  public StickerPermissionToastActivity() {}

  @Override
  public final void onCreate(Bundle bundle) {
    EdgeToEdge.setupWindow(this, false, false);
    super.onCreate(bundle);
    View view = this.getLayoutInflater().inflate(R.layout.permission_toast, null, false);

    // id is updated before each lookup, so when a check fails it still holds the ID of the view
    // that was not found.
    int id = R.id.permission_card;
    if (ViewFinder.findChildViewById(view, id) != null) {
      id = R.id.permission_graphic;
      if (ViewFinder.findChildViewById(view, id) != null) {
        FrameLayout rootView = (FrameLayout) view;
        id = R.id.status_label;
        TextView statusLabel = (TextView) ViewFinder.findChildViewById(view, id);
        if (statusLabel != null) {
          id = R.id.permission_message;
          TextView message = (TextView) ViewFinder.findChildViewById(view, id);
          if (message != null) {
            this.binding = new PermissionToastBinding(rootView, rootView, statusLabel, message);
            this.setContentView(rootView);
            this.audioInstructionsController = new AudioInstructionsController(this);
            WindowInsetsApplier insetsApplier = new WindowInsetsApplier(this);
            WindowInsetsCallback listener = new WindowInsetsCallback(647, insetsApplier);
            ViewCompat.setOnApplyWindowInsetsListener(this.binding.root, listener);
            boolean isStatus = this.getIntent().getBooleanExtra("is_status", false);
            // The status label is shown only for the status flow. The instruction string follows
            // the same flag.
            this.binding.statusLabel.setVisibility(isStatus ? View.VISIBLE : View.GONE);
            // The label text is set even when the label is hidden; it is built from the
            // status_saver string formatted with the abbreviation string.
            this.binding.statusLabel.setText(
                "Status Saver " + this.getString(R.string.status_saver, this.getString(R.string.status_saver_abbr)));
            this.binding.instructionText.setText(
                isStatus ? R.string.permission_doc_scoped_instruction : R.string.permission_wbh_instruction);
            ViewListeners.applyInsets(this.binding.content, new ToastLayoutInsetsListener(1, this));
            return;
          }
        }
      }
    }
    Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final void onPause() {
    super.onPause();
    AudioInstructionsController controller = this.audioInstructionsController;
    AudioInstructionsController.InstructionType currentInstruction = controller.currentInstruction;
    // A null currentInstruction counts as nothing to keep playing, so stop is called in that case
    // too.
    if (currentInstruction == null || !currentInstruction.getShouldPlayInBackground()) {
      controller.stop();
    }
  }
}
