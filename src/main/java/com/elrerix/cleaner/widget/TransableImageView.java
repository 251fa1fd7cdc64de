/*
 * Base image view with press feedback: refreshDrawableState sets alpha 0.4 while pressed and 1.0
 * otherwise, unless disableSetupAlpha is set. TransableCircleImageView inherits this behaviour.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TransableImageView extends AppCompatImageView {

  public boolean disableSetupAlpha;

  public TransableImageView(Context context) {
    super(context);
  }

  public TransableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TransableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void refreshDrawableState() {
    super.refreshDrawableState();

    if (disableSetupAlpha) {
      return;
    }

    if (isPressed()) {
      setAlpha(0.4f);
    } else {
      setAlpha(1.0f);
    }
  }

  public void setDisableSetupAlpha(boolean disableSetupAlpha) {
    this.disableSetupAlpha = disableSetupAlpha;
  }

  /**
   * While disableSetupAlpha is true, every call disables the view regardless of the argument; it
   * only affects calls made after the flag is set.
   */
  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(disableSetupAlpha ? false : enabled);
  }
}
