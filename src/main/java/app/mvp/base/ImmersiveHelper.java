package app.mvp.base;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lifecycle hooks of BaseActivity (handleX, given the window's decor view) and BaseFragment
 * (onViewX, given the fragment's view, often null at destroy). When a screen goes to the
 * background the immersive system-UI flags of its window (layout under the status/navigation bar,
 * hidden bars, sticky immersive) are remembered; when it comes back they are set again, since the
 * system can clear them while another window is on top. Other flags, such as the light status bar,
 * are left alone.
 */
public abstract class ImmersiveHelper {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Decor view -> immersive flags it had when it went to the background. Weak keys, so a
     * finished screen is not kept.
     */
    private static final Map<View, Integer> savedFlags = new WeakHashMap<>();

    public static void handleStart(View decorView) {
        restore(decorView);
    }

    public static void handleResume(View decorView) {
        restore(decorView);
        savedFlags.remove(decorView);
    }

    public static void handlePause(View decorView) {
        save(decorView);
    }

    public static void handleStop(View decorView) {
        save(decorView);
    }

    public static void handleDestroy(View decorView) {
        if (decorView != null) {
            savedFlags.remove(decorView);
        }
    }

    public static void onViewStart(View view) {
        handleStart(rootOf(view));
    }

    public static void onViewResume(View view) {
        handleResume(rootOf(view));
    }

    public static void onViewPause(View view) {
        handlePause(rootOf(view));
    }

    public static void onViewStop(View view) {
        handleStop(rootOf(view));
    }

    public static void onViewDestroy(View view) {
        // The window outlives the fragment; its flags stay saved for the activity.
    }

    private static View rootOf(View view) {
        return view == null ? null : view.getRootView();
    }

    private static void save(View decorView) {
        if (decorView == null) {
            return;
        }
        int flags = decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS;
        if (flags != 0) {
            savedFlags.put(decorView, flags);
        }
    }

    private static void restore(View decorView) {
        if (decorView == null) {
            return;
        }
        Integer flags = savedFlags.get(decorView);
        if (flags == null) {
            return;
        }
        int current = decorView.getSystemUiVisibility();
        if ((current & flags) != flags) {
            decorView.setSystemUiVisibility(current | flags);
        }
    }
}
