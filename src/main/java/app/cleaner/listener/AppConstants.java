/*
 * Static holder for app-wide constants and enums. It has a mutable list of package names, and a
 * test image path under the app's pictures directory that is built once at class initialization.
 * It also declares three enums for feature types, intensity levels and shortcut types.
 */
package app.cleaner.listener;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.FileUtils2;

public abstract class AppConstants {
    /**
     * Nothing in this class sets the flag, so it starts false.
     */
    public static boolean initialized;

    /**
     * Copying into a new ArrayList makes the list resizable, unlike the fixed-size list from
     * Arrays.asList.
     */
    public static final List<String> messagingPackages = new ArrayList<>(Arrays.asList("com.whatsapp", "com.zhiliaoapp.musically", "com.snapchat.android", "com.facebook.katana", "com.ss.android.ugc.trill", "com.instagram.android", "com.tencent.mm", "com.facebook.orca", "jp.naver.line.android", "com.twitter.android", "com.tencent.mobileqq", "com.android.mms", "com.google.android.gm"));
    public static final String testImagePath = FileUtils2.getAppFilePath(Environment.DIRECTORY_PICTURES) + "/test.jpg";

    public enum FeatureType {
        CLEAN,
        ACCELERATE,
        BATTERY,
        COOLING,
        NOTIFY,
        FLASHLIGHT
    }

    public enum Intensity {
        SLIGHT,
        HARD,
        SERIOUS
    }

    public enum ShortcutType {
        CLEAN,
        BATTERY,
        NOTIFICATION_CLEAN,
        COOLING
    }
}
