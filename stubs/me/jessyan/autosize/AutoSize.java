// Stand-in for AndroidAutoSize (not served here): rescales DisplayMetrics so the screen spans the design width (or height) in dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    /** Sets up the adaptation in the calling process (every process that calls it gets its own callbacks). */
    public static void initCompatMultiProcess(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            AutoSizeConfig.getInstance().init((Application) app);
        } else if (context instanceof Application) {
            AutoSizeConfig.getInstance().init((Application) context);
        }
    }

    /** Adapts the activity to the global design size from AutoSizeConfig. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        boolean baseOnWidth = config.isBaseOnWidth();
        autoConvertDensity(activity, baseOnWidth ? config.getDesignWidthInDp() : config.getDesignHeightInDp(), baseOnWidth);
    }

    static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        convert(resources.getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        Application app = activity.getApplication();
        if (app != null) {
            Resources appResources = app.getResources();
            if (appResources != resources) {
                convert(appResources.getDisplayMetrics(), sizeInDp, isBaseOnWidth, resources.getDisplayMetrics());
            }
        }
    }

    /** Puts the original system density back on the activity and the application. */
    static void cancelAdapt(Activity activity) {
        if (activity == null) {
            return;
        }
        restore(activity.getResources().getDisplayMetrics());
        Application app = activity.getApplication();
        if (app != null) {
            restore(app.getResources().getDisplayMetrics());
        }
    }

    static void convert(DisplayMetrics metrics, float sizeInDp, boolean isBaseOnWidth) {
        convert(metrics, sizeInDp, isBaseOnWidth, metrics);
    }

    /** sizeSource gives the screen pixels; metrics receives the new density. */
    static void convert(DisplayMetrics metrics, float sizeInDp, boolean isBaseOnWidth, DisplayMetrics sizeSource) {
        if (metrics == null || sizeInDp <= 0f) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int screenPx = isBaseOnWidth ? sizeSource.widthPixels : sizeSource.heightPixels;
        if (screenPx <= 0) {
            return;
        }
        float targetDensity = screenPx / sizeInDp;
        float initDensity = config.getInitDensity();
        float fontRatio = initDensity > 0f ? config.getInitScaledDensity() / initDensity : 1f;
        metrics.density = targetDensity;
        metrics.densityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = targetDensity * fontRatio;
    }

    static void restore(DisplayMetrics metrics) {
        if (metrics == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        metrics.density = config.getInitDensity();
        metrics.densityDpi = config.getInitDensityDpi();
        metrics.scaledDensity = config.getInitScaledDensity();
    }
}
