/*
 * Text view whose alpha tracks its state on each drawable-state refresh: 0.4 when disabled or
 * pressed, and 1.0 only when enabled and not pressed. It has no flag to turn this off.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TransableTextView extends AppCompatTextView {

  public TransableTextView(Context context) {
    super(context);
  }

  public TransableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TransableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void refreshDrawableState() {
    super.refreshDrawableState();

    if (isEnabled()) {
      if (isPressed()) {
        setAlpha(0.4f);
      } else {
        setAlpha(1.0f);
      }
    } else {
      setAlpha(0.4f);
    }
  }
}
