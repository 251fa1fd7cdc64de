/*
 * Shows toasts from any thread. The show methods reach ToastRunnable2 through
 * ThreadUtils.runOnMainThread; the post methods go through a Handler on the main looper.
 * ToastRunnable2 cancels the held toast, stores the new one in currentToast and applies the shared
 * gravity, offsets and optional custom view. Resource ids are resolved to text through the
 * application instance.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.elrerix.cleaner.MyApplication;

public abstract class ToastUtils {
    /**
     * Last toast shown; read and replaced by ToastRunnable2 and cleared by cancelToast.
     */
    public static Toast currentToast;
    public static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    public static Handler handler;
    /**
     * When non-null, every toast uses this view instead of its text.
     */
    public static View customView;
    public static int xOffset = 0;
    /**
     * 64 dp in pixels, rounded: at density 2.0, 64 * 2.0 + 0.5 = 128.5, cast to 128. Computed at
     * class load, so the application instance must already exist when ToastUtils is first touched.
     */
    public static int yOffset = ((int) ((MyApplication.getApplicationInstance().getResources().getDisplayMetrics().density * 64.0f) + 0.5d));

    public static void show(CharSequence text, int duration) {
        showWithDuration(text, duration);
    }

    public static void showResource(int resId, int duration) {
        showResourceWithDuration(resId, duration);
    }

    public static View getCustomView() {
        return customView;
    }

    public static Toast getCurrentToast() {
        return currentToast;
    }

    /**
     * Returns its argument so the caller can chain on the new toast.
     */
    public static Toast setCurrentToast(Toast toast) {
        currentToast = toast;
        return toast;
    }

    public static int getGravity() {
        return gravity;
    }

    public static int getXOffset() {
        return xOffset;
    }

    public static int getYOffset() {
        return yOffset;
    }

    /**
     * Does nothing when no toast is held.
     */
    public static void cancelToast() {
        Toast toast = currentToast;
        if (toast != null) {
            toast.cancel();
            currentToast = null;
        }
    }

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void showResourceWithDuration(@StringRes int resId, int duration) {
        // toString flattens the resource text, dropping any styling spans.
        showWithDuration(MyApplication.getApplicationInstance().getResources().getText(resId).toString(), duration);
    }

    public static void showWithDuration(CharSequence text, int duration) {
        ThreadUtils.runOnMainThread(new ToastRunnable2(duration, text));
    }

    public static void showLongResource(@StringRes int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_LONG);
    }

    public static void showLongText(CharSequence text) {
        showWithDuration(text, Toast.LENGTH_LONG);
    }

    public static void postLongResource(@StringRes int resId) {
        // The posted runnable calls showResource, which schedules through runOnMainThread once
        // more.
        handler.post(new LongResourceToast(resId));
    }

    public static void postShortResource(@StringRes int resId) {
        handler.post(new ShortResourceToast(resId));
    }

    public static void postText(CharSequence text) {
        handler.post(new ToastTextRunnable(text));
    }
}
