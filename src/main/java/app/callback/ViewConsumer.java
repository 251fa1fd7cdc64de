/*
 * Callback that receives a View to act on and returns nothing.
 */
package app.callback;

import android.view.View;

public interface ViewConsumer {
    void accept(View view);
}
