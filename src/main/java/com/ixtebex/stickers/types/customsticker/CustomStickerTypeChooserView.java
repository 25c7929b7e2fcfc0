/*
 * Builds a two-option chooser that lets the user pick between an image sticker and a text sticker.
 * The constructor inflates the chooser layout and looks up the two option cards by ID. It gives
 * each card its own click listener, title and icon. If a card is not found, it reports a failure
 * that names the first missing ID. The constructor does not set the view model; a caller supplies
 * it through setVm after construction.
 */
package com.ixtebex.stickers.types.customsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import chooser.ImageTypeClickListener;
import chooser.TextTypeClickListener;

import checks.Checks;

import com.ixtebex.R;
import com.ixtebex.stickers.common.StickerViewModel;

import layoutbinding.ChooserViewBinding;
import layoutbinding.TypeOptionBinding;

import viewfinder.ViewFinder;

public final class CustomStickerTypeChooserView extends LinearLayout {

  /**
   * Index passed to both click listeners when they are created.
   */
  public static final int DEFAULT_INDEX = 0;
  public StickerViewModel viewModel;
  public final ChooserViewBinding binding;

  public CustomStickerTypeChooserView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    View inflate = LayoutInflater.from(context).inflate(R.layout.view_chooser_button, this, false);
    addView(inflate);
    // i holds the ID to report if a lookup fails. It starts as the image button and moves to the
    // text button once the image button is found, so the failure message names whichever view is
    // missing.
    int i = R.id.image_button;
    View imageButton = ViewFinder.findChildViewById(inflate, R.id.image_button);
    if (imageButton != null) {
      TypeOptionBinding image = TypeOptionBinding.bind(imageButton);
      int i2 = R.id.text_button;
      View textButton = ViewFinder.findChildViewById(inflate, R.id.text_button);
      if (textButton != null) {
        TypeOptionBinding text = TypeOptionBinding.bind(textButton);
        this.binding = new ChooserViewBinding();

        ((CardView) image.card).setOnClickListener(new ImageTypeClickListener(this, DEFAULT_INDEX));
        ((CardView) text.card).setOnClickListener(new TextTypeClickListener(DEFAULT_INDEX, this));
        ((TextView) image.title).setText("Image Sticker");
        ((TextView) text.title).setText("Text Sticker");

        // Each option card contains both icons, so the image option hides its text icon and the
        // text option hides its image icon.
        image.imageIcon.setVisibility(View.VISIBLE);
        image.textIcon.setVisibility(View.GONE);
        text.imageIcon.setVisibility(View.GONE);
        text.textIcon.setVisibility(View.VISIBLE);
        return;
      }
      i = i2;
    }
    Checks.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    throw null;
  }

  public final ChooserViewBinding getBinding() {
    return this.binding;
  }

  public final void setVm(StickerViewModel stickerViewModel) {
    this.viewModel = stickerViewModel;
  }
}
