/*
 * Runnable that shows its stored text as a short toast when run, so the message can be handed to a
 * thread or handler.
 */
package app.util;

import android.widget.Toast;

public class ToastTextRunnable implements Runnable {
    public final CharSequence text;

    public ToastTextRunnable(CharSequence text) {
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtils.show(text, Toast.LENGTH_SHORT);
    }
}
