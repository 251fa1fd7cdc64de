/*
 * Groups GarbageEntity items under one name resource and computes the group's total size and
 * whether every item is selected.
 */
package com.elrerix.cleaner.entity;

import java.util.concurrent.CopyOnWriteArrayList;

public class GarbageEntityGroup {

    public CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
    public int nameResId;
    public boolean expanded;
    public boolean isLoaded;

    /**
     * Returns false for a null or empty list, so an empty group never shows as selected. Otherwise
     * it returns true only when no item has selected set to false.
     */
    public boolean getGroupSelected() {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (GarbageEntity entity : list) {
            if (!entity.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums sizes in a long; a null list gives 0.
     */
    public long getGroupSize() {
        long groupSize = 0;
        if (list != null) {
            for (GarbageEntity entity : list) {
                groupSize += entity.size;
            }
        }

        return groupSize;
    }
}
