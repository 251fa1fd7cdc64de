// Stand-in for EasyFloat (not served here): keeps the float windows by tag and updates them on foreground/background changes.
package com.lzf.easyfloat.core;

import android.app.Activity;
import android.content.Context;

import com.lzf.easyfloat.data.FloatConfig;
import com.lzf.easyfloat.utils.LifecycleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FloatingWindowManager {
    static final String DEFAULT_TAG = "default";
    /**
     * A plain LinkedHashMap with no locking of its own, unlike EasyFloat, which keeps its windows
     * in a concurrent map; this one also keeps windows in the order they were created.
     */
    private static final Map<String, FloatingWindowHelper> windows = new LinkedHashMap<>();
    private static boolean observing;

    private FloatingWindowManager() {
    }

    static String tagOf(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    /** Creates and shows the window described by config; false when the tag is taken or adding failed. */
    public static boolean create(Context context, FloatConfig config) {
        startObserving();
        String tag = tagOf(config.getFloatTag());
        config.setFloatTag(tag);
        if (windows.containsKey(tag)) {
            if (config.getFloatCallbacks() != null && config.getFloatCallbacks().builder != null
                    && config.getFloatCallbacks().builder.createdResult != null) {
                config.getFloatCallbacks().builder.createdResult.invoke(false, "Tag exists: " + tag, null);
            }
            return false;
        }
        FloatingWindowHelper helper = new FloatingWindowHelper(context, config);
        if (!helper.create()) {
            return false;
        }
        windows.put(tag, helper);
        return true;
    }

    public static FloatingWindowHelper getHelper(String tag) {
        return windows.get(tagOf(tag));
    }

    /** Shows or hides the window of tag (it still follows its show pattern). */
    public static void visible(boolean isShow, String tag) {
        FloatingWindowHelper helper = getHelper(tag);
        if (helper != null) {
            helper.setNeedShow(isShow);
        }
    }

    /**
     * Removes the window at once, whereas EasyFloat's dismiss first plays the window's exit
     * animation unless it is forced.
     */
    public static void dismiss(String tag) {
        FloatingWindowHelper helper = windows.remove(tagOf(tag));
        if (helper != null) {
            helper.remove();
        }
    }

    private static void startObserving() {
        if (observing) {
            return;
        }
        observing = true;
        LifecycleUtils.addObserver(new LifecycleUtils.Observer() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                for (FloatingWindowHelper helper : new ArrayList<>(windows.values())) {
                    helper.applyVisibility();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Map.Entry<String, FloatingWindowHelper> e : new ArrayList<>(windows.entrySet())) {
                    if (e.getValue().getOwnerActivity() == activity) {
                        dismiss(e.getKey());
                    }
                }
            }
        });
    }
}
