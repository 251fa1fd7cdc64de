package com.elrerix.cleaner.entity;

/**
 * One medal tile: its bit in the daily medal mask (id), text, icon, and whether it is earned.
 */
public class MedalEntity {
    public int id;
    public String name;
    public int imgResId;
    public boolean selected;

    public MedalEntity(int id, String name, int imgResId, boolean selected) {
        this.id = id;
        this.name = name;
        this.imgResId = imgResId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getImgResId() {
        return imgResId;
    }

    public boolean isSelected() {
        return selected;
    }
}
