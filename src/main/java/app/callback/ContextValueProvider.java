/*
 * Callback that computes an int value from a given Android Context.
 */
package app.callback;

import android.content.Context;

public interface ContextValueProvider {
    int provideValue(Context context);
}
