/*
 * Shows a string resource as a long toast; ToastUtils.postLongResource posts it to the main-looper
 * handler.
 */
package app.util;

import android.widget.Toast;

public class LongResourceToast implements Runnable {
    public final int resId;

    public LongResourceToast(int resId) {
        this.resId = resId;
    }

    public void run() {
        ToastUtils.showResource(this.resId, Toast.LENGTH_LONG);
    }
}
