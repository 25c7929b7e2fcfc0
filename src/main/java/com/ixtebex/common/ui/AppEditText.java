package com.ixtebex.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText used in the app.
 *
 * <ul>
 *   <li>Disable autocompletion from system or other IMEs.
 * </ul>
 */
public class AppEditText extends AppCompatEditText {
  /**
   * Both shorter constructors chain to the three-argument one, so the fixed default style
   * attribute applies unless a caller passes its own.
   */
  public AppEditText(Context context) {
    this(context, null);
  }

  public AppEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 2130969126);
  }

  public AppEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final boolean isSuggestionsEnabled() {
    return false;
  }
}
