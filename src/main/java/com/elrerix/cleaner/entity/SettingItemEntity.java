package com.elrerix.cleaner.entity;

/**
 * One switch row of the notification settings: the preference key it is saved under, its texts,
 * and its state.
 */
public class SettingItemEntity {
    public String key;
    public String title;
    public String subtitle;
    public boolean checked;

    public SettingItemEntity(String key, String title, String subtitle, boolean checked) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
