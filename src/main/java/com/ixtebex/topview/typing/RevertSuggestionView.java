/*
 * A ConstraintLayout that inflates its revert-suggestion layout, binds a container and an emoji
 * text view, and renders a suggestion state into them. setState picks an icon and text for Undo or
 * Revert states. It then passes the container, plus a click listener built from this view and the
 * state, to an animate-in helper. The view model is stored through setViewModel and kept in a
 * public field; setState does not read it.
 */
package com.ixtebex.topview.typing;

import ae.RevertSuggestionBinding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.widget.EmojiTextView;

import au.ErrorReporter;

import b9.ViewBinder;

import com.ixtebex.R;
import com.ixtebex.topview.TopViewModel;
import com.ixtebex.topview.TopViewState;

import j.Drawables;

import tk.RevertClickListener;

import a0.Logger;

import ud.ViewUtils;

public final class RevertSuggestionView extends ConstraintLayout {
  public final RevertSuggestionBinding binding;

  public TopViewModel viewModel;

  public RevertSuggestionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.revert_suggestion_view, this);

    // missingId is updated before each lookup, so the error message names the first child that was
    // not found. If the container exists but suggestion_text does not, it reports suggestion_text.
    int missingId = R.id.container;
    FrameLayout container = (FrameLayout) ViewBinder.findChildViewById(this, R.id.container);
    if (container != null) {
      missingId = R.id.suggestion_text;
      EmojiTextView suggestionText = (EmojiTextView) ViewBinder.findChildViewById(this, R.id.suggestion_text);
      if (suggestionText != null) {
        this.binding = new RevertSuggestionBinding(this, container, suggestionText);
        return;
      }
    }
    ErrorReporter.throwNullPointer("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
    // Throwing null makes sure the constructor never returns with the final binding unassigned,
    // even if the reporting call returns normally.
    throw null;
  }

  public final void setState(TopViewState.SuggestionState suggestionState) {
    // Hidden clears the text and hides the container instead of animating it in.
    if (suggestionState.equals(TopViewState.SuggestionState.Hidden.INSTANCE)) {
      this.binding.suggestionText.setText("");
      this.binding.container.setVisibility(View.GONE);
      return;
    } else if (suggestionState instanceof TopViewState.SuggestionState.Undo) {
      // The icon is set as the relative start drawable, so it sits before the text in the current
      // layout direction.
      this.binding.suggestionText.setCompoundDrawablesRelativeWithIntrinsicBounds(
        Drawables.getDrawable(this.getContext(), R.drawable.ic_revert), null, null, null);
      this.binding.suggestionText.setText(((TopViewState.SuggestionState.Undo) suggestionState).text);
    } else if (suggestionState instanceof TopViewState.SuggestionState.Revert) {
      this.binding.suggestionText.setCompoundDrawablesRelativeWithIntrinsicBounds(
        Drawables.getDrawable(this.getContext(), R.drawable.ic_back), null, null, null);
      this.binding.suggestionText.setText(((TopViewState.SuggestionState.Revert) suggestionState).text);
    } else {
      // Any other state is logged and leaves the view unchanged, without animating.
      Logger.logUnexpectedState();
      return;
    }
    ViewUtils.animateIn(this.binding.container, new RevertClickListener(this, suggestionState));
  }

  public final void setViewModel(TopViewModel viewModel) {
    this.viewModel = viewModel;
  }

}
