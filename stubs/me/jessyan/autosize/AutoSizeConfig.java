// Stand-in for AndroidAutoSize (not served here): holds the design size, the original display density and the cancel-adapt list.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.external.ExternalAdaptManager;
import me.jessyan.autosize.internal.CancelAdapt;

public final class AutoSizeConfig {
    private static final String KEY_DESIGN_WIDTH = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT = "design_height_in_dp";
    private static volatile AutoSizeConfig instance;

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private Application application;
    /**
     * These defaults apply when the manifest has no design size, while the library's own init
     * checks that design_width_in_dp is set and fails without it.
     */
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    /**
     * Nothing here can change this flag, so adaptation is always width-based, unlike the library,
     * which offers setBaseOnWidth.
     */
    private boolean baseOnWidth = true;
    private float initDensity = -1f;
    private int initDensityDpi = -1;
    private float initScaledDensity = -1f;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig();
                }
            }
        }
        return instance;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    /** Reads the design size from the manifest meta-data, keeps the original metrics and starts adapting every activity. */
    synchronized AutoSizeConfig init(Application app) {
        if (application != null || app == null) {
            return this;
        }
        application = app;
        captureInitMetrics();
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                if (meta.containsKey(KEY_DESIGN_WIDTH)) {
                    designWidthInDp = meta.getInt(KEY_DESIGN_WIDTH, designWidthInDp);
                }
                if (meta.containsKey(KEY_DESIGN_HEIGHT)) {
                    designHeightInDp = meta.getInt(KEY_DESIGN_HEIGHT, designHeightInDp);
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // keep the defaults
        }
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Font scale or display size changed in the system settings: take the new originals.
                captureInitMetrics();
            }

            @Override
            public void onLowMemory() {
            }
        });
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                adapt(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    private void adapt(Activity activity) {
        if (activity instanceof CancelAdapt || externalAdaptManager.isCancelAdapt(activity.getClass())) {
            AutoSize.cancelAdapt(activity);
        } else {
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    private void captureInitMetrics() {
        // The system Resources are never touched by the adaptation, so they always hold the original values.
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        initDensity = system.density;
        initDensityDpi = system.densityDpi;
        initScaledDensity = system.scaledDensity;
    }

    void ensureInitMetrics() {
        if (initDensity <= 0f) {
            captureInitMetrics();
        }
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    int getDesignHeightInDp() {
        return designHeightInDp;
    }

    boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    float getInitDensity() {
        ensureInitMetrics();
        return initDensity;
    }

    int getInitDensityDpi() {
        ensureInitMetrics();
        return initDensityDpi;
    }

    float getInitScaledDensity() {
        ensureInitMetrics();
        return initScaledDensity;
    }
}
