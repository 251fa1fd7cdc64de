/*
 * Pairs the platform UsageStats for one app with its name, package name, icon and a selection
 * flag.
 */
package com.elrerix.cleaner.entity;

import android.app.usage.UsageStats;
import android.graphics.drawable.Drawable;

public class UsageStatsEntity {
    public UsageStats usageStats;
    public String name;
    public String packageName;
    public Drawable icon;
    public boolean selected;
}
