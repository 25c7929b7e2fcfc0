/*
 * Shows a full-window toast confirming that a custom sticker was added, then dismisses it after
 * four seconds. onCreate applies the toast window setup, inflates the layout and requires the
 * toast_message view. It then posts a ToastDismissRunnable on the handler with a 4000 ms delay.
 * finish is overridden to pass 0 for both transition animations, so closing the toast shows no
 * animation.
 */
package com.ixtebex.stickers.types.customsticker.preview;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import checks.Checks;

import com.ixtebex.R;

import compatactivity.ActivityHost;

import layoutbinding.ToastBinding;

import toastcallbacks.ToastDismissRunnable;

import toastinsets.ToastLayoutInsetsListener;

import utils.EdgeToEdge;
import views.ViewListeners;

import views.ViewFinder;

public final class CustomStickerAddedToastActivity extends ActivityHost {
  public static final int DEFAULT_INT = 0;
  public final Handler handler = new Handler();
  public ToastBinding binding;

  public CustomStickerAddedToastActivity() {}

  @Override
  public final void finish() {
    super.finish();
    this.overridePendingTransition(DEFAULT_INT, DEFAULT_INT);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    EdgeToEdge.setupToastWindow(this);
    super.onCreate(bundle);
    View view = this.getLayoutInflater().inflate(R.layout.activity_custom_sticker_added_toast, null, false);
    ConstraintLayout layout = (ConstraintLayout) view;
    if (ViewFinder.findChildViewById(view, R.id.toast_message) != null) {
      this.binding = new ToastBinding(layout, layout);
      this.setContentView(layout);

      EdgeToEdge.applyEdgeToEdgeInsets(this.binding.root);

      Runnable runnable = new ToastDismissRunnable(DEFAULT_INT, this);

      this.handler.postDelayed(runnable, 4000L);
      ViewListeners.applyInsets(this.binding.content, new ToastLayoutInsetsListener(1, this));
      return;
    }
    // Reached only when toast_message is absent, in which case no content view is set and no
    // dismissal is posted.
    Checks.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.toast_message)));
  }
}
