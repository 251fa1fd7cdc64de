/*
 * Shows a string resource as a short toast; ToastUtils.postShortResource posts it to the
 * main-looper handler.
 */
package app.util;

import android.widget.Toast;

public class ShortResourceToast implements Runnable {
    public final int resId;

    public ShortResourceToast(int resId) {
        this.resId = resId;
    }

    public void run() {
        ToastUtils.showResource(this.resId, Toast.LENGTH_SHORT);
    }
}
