// Stand-in for AgentWeb (not served here): deletes the WebView's on-disk cache folders.
package com.just.agentweb;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public final class AgentWebConfig {
    private AgentWebConfig() {
    }

    /** Deletes the WebView cache folders under the app cache dir (Chromium keeps its HTTP cache there). */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = context.getCacheDir();
        File[] children = cacheDir == null ? null : cacheDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (name.contains("webview") || name.startsWith("org.chromium")) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}
