package com.elrerix.cleaner.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the notification blocking list; checked means its notifications are
 * blocked (not on the whitelist).
 */
public class NotificationAppEntity {
    public String packageName;
    public String title;
    public Drawable icon;
    public boolean checked;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
