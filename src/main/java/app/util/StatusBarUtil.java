package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status bar helpers for the screens.
 * <p>
 * The three-argument forms all do the same two things: the status bar takes the given colour
 * (0 / Color.TRANSPARENT makes it see-through) and the layout runs under it, then the given view
 * is pushed down by the status bar height so the bar does not cover it. The forms named
 * "...Padding" add the height to the view's top padding (a fixed-height view grows by the same
 * amount, so its content keeps its room); the others add it to the view's top margin. A view is
 * pushed only once, however often a screen calls again. A null view only changes the status bar.
 * <p>
 * The two-argument setStatusBarColor only colours the bar; the layout stays below it and the icon
 * colour is left to the caller (see NoStatusBarActivity.applyStatusBarColor).
 */
public abstract class StatusBarUtil {

    /**
     * Views already pushed down. Weak keys, so a destroyed screen's views are not kept.
     */
    private static final Map<View, Boolean> offsetViews = new WeakHashMap<>();

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setupTitleStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void applyTranslucentStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void fitStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setupTitleBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setTransparentWithTitle(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setTransparentStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void applyStatusBarPadding(Activity activity, int color, View offsetView) {
        applyWithPadding(activity, color, offsetView);
    }

    public static void adjustTitleBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setColor(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setStatusBarMargin(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setStatusBarPadding(Activity activity, int color, View offsetView) {
        applyWithPadding(activity, color, offsetView);
    }

    public static void applyTitleBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void adjustForStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void applyStatusBarInset(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setTranslucentForView(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setStatusBarView(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void applyStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void adjustStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void applyStatusBarOffset(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setupStatusBar(Activity activity, int color, View offsetView) {
        applyWithMargin(activity, color, offsetView);
    }

    public static void setTopPadding(Activity activity, int color, View offsetView) {
        applyWithPadding(activity, color, offsetView);
    }

    /**
     * Sets the see-through status bar again, for screens whose window flags can be reset while
     * they are away (the charge lock shows over the keyguard). Views pushed before stay as they
     * are.
     */
    public static void refreshStatusBar(Activity activity) {
        applyTranslucent(activity, 0);
    }

    private static void applyWithMargin(Activity activity, int color, View offsetView) {
        if (!applyTranslucent(activity, color)) {
            return;
        }
        if (offsetView == null || offsetViews.containsKey(offsetView)) {
            return;
        }
        ViewGroup.LayoutParams params = offsetView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            // A view without margins (e.g. not yet attached) is padded instead.
            addTopPadding(activity, offsetView);
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.topMargin += getStatusBarHeight(activity);
        offsetView.setLayoutParams(marginParams);
        offsetViews.put(offsetView, Boolean.TRUE);
    }

    private static void applyWithPadding(Activity activity, int color, View offsetView) {
        if (!applyTranslucent(activity, color)) {
            return;
        }
        if (offsetView == null || offsetViews.containsKey(offsetView)) {
            return;
        }
        addTopPadding(activity, offsetView);
    }

    private static void addTopPadding(Context context, View view) {
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A fixed height would squeeze the content by the added padding, so it grows with it.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
        offsetViews.put(view, Boolean.TRUE);
    }

    /**
     * Colours the status bar and lets the content run under it. Returns false when there is no
     * window to change.
     */
    private static boolean applyTranslucent(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);
        return true;
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
