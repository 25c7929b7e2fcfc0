/*
 * An edit field that turns off suggestions and, once a callback is set, reports every selection
 * change and every text replacement to the keyboard controller behind that callback.
 * onSelectionChanged passes the controller the last reported selection together with the new one,
 * then stores the new one. setText pushes the fresh selection into the controller's input handler,
 * clears the shared composing cache, and then refreshes or resets suggestions. The two stored
 * selection fields are the state both paths share, and neither path does anything until
 * setUpdateSelectionCallback has been called.
 */
package com.ixtebex.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import composing.ComposingCache;

import keyboard.KeyboardController;

import textinput.InputEditText;

/**
 * EditText that forwards selection and text changes to the keyboard controller.
 *
 * <ul>
 *   <li>Disable autocompletion from system or other IMEs.
 * </ul>
 */
public class KeyboardEditText extends InputEditText {
  /**
   * Declared as a marker interface but cast to KeyboardController wherever it is used, so any
   * other implementation fails with a ClassCastException on the first selection or text change.
   */
  public UpdateSelectionCallback updateSelectionCallback;
  /**
   * Last selection handed to the controller; it starts at 0..0 and only advances while a callback
   * is set.
   */
  public int previousSelectionStart;
  public int previousSelectionEnd;

  public KeyboardEditText(Context context) {
    super(context);
    initAttributes(null, 0);
    previousSelectionStart = 0;
    previousSelectionEnd = 0;
  }

  public KeyboardEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, android.R.attr.editTextStyle);
    previousSelectionStart = 0;
    previousSelectionEnd = 0;
  }

  public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs, defStyle);
    previousSelectionStart = 0;
    previousSelectionEnd = 0;
  }

  @Override
  public final boolean isSuggestionsEnabled() {
    return false;
  }

  @Override
  public final void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    // Report the old and new selection to the keyboard controller.
    UpdateSelectionCallback callback = updateSelectionCallback;
    if (callback != null) {
      int previousSelectionStart0 = this.previousSelectionStart;
      int previousSelectionEnd0 = this.previousSelectionEnd;

      KeyboardController controller = (KeyboardController) callback;
      // Without a current editor the controller is not notified, but the stored selection below
      // still advances, so the next report starts from the latest position.
      if (controller.currentEditor != null) {
        boolean selectionHandled =
            controller.onUpdateSelection(
                previousSelectionStart0, previousSelectionEnd0, selStart, selEnd);
        controller.mKeyboardSwitcher.updateKeyboardState(false);
        controller.selectionListener.onSelectionUpdated(selectionHandled);
      }

      this.previousSelectionEnd = selEnd;
      this.previousSelectionStart = selStart;
    }
  }

  @Override
  public final void setText(CharSequence text, BufferType type) {
    super.setText(text, type);
    UpdateSelectionCallback callback = updateSelectionCallback;
    if (callback != null) {
      int selectionStart = getSelectionStart();
      int selectionEnd = getSelectionEnd();
      KeyboardController controller = (KeyboardController) callback;
      controller.inputHandler.updateSelection(selectionStart, true, selectionEnd);
      // Clears the static composing cache, which lives outside this view, after the text has been
      // replaced.
      ComposingCache.lastInput = null;
      ComposingCache.lastResult = null;
      if (controller.hasActiveInput()) {
        controller.suggestionStrip.refresh(true, false);
      } else {
        controller.resetSuggestions();
      }
      // Resyncing after setText makes the next onSelectionChanged report its old selection against
      // the new text rather than the text before it.
      previousSelectionEnd = getSelectionEnd();
      previousSelectionStart = getSelectionStart();
    }
  }

  public void setUpdateSelectionCallback(UpdateSelectionCallback updateSelectionCallback) {
    this.updateSelectionCallback = updateSelectionCallback;
  }

  public interface UpdateSelectionCallback {}
}
