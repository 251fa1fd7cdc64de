/*
 * Represents one scanned removable item with its path or paths, display data and size, linked back
 * to its GarbageEntityGroup through parent.
 */
package com.elrerix.cleaner.entity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class GarbageEntity {

    public String path;
    public CopyOnWriteArrayList<String> pathList = new CopyOnWriteArrayList<>();
    public String name;
    public long size;
    public Drawable icon;
    public int resName;
    /**
     * Starts selected, so a new item counts toward its group's selection by default.
     */
    public boolean selected = true;
    public Bundle extras = new Bundle();
    public GarbageEntityGroup parent;

}
