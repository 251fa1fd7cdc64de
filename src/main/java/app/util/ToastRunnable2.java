/*
 * Replaces the current toast with a new one built from ToastUtils' shared state, then shows it. It
 * uses the custom view when one is set, otherwise the given text. Gravity and offsets always come
 * from ToastUtils.
 */
package app.util;

import android.widget.Toast;

import com.elrerix.cleaner.MyApplication;

public class ToastRunnable2 implements Runnable {
    public final int duration;
    public final CharSequence text;

    public ToastRunnable2(int duration, CharSequence text) {
        this.duration = duration;
        this.text = text;
    }

    public void run() {
        // Cancels the previous toast first, so only one toast held here is shown at a time.
        ToastUtils.cancelToast();
        if (ToastUtils.getCustomView() != null) {
            // With a custom view the text is ignored; only the duration is applied to the bare
            // Toast.
            ToastUtils.setCurrentToast(new Toast(MyApplication.getApplicationInstance()));
            ToastUtils.getCurrentToast().setView(ToastUtils.getCustomView());
            ToastUtils.getCurrentToast().setDuration(this.duration);
        } else {
            ToastUtils.setCurrentToast(Toast.makeText(MyApplication.getApplicationInstance(), this.text, this.duration));
        }
        ToastUtils.getCurrentToast().setGravity(ToastUtils.getGravity(), ToastUtils.getXOffset(), ToastUtils.getYOffset());
        ToastUtils.getCurrentToast().show();
    }
}
