/*
 * Groups SelmeVioEntity items under one file type, date and year, with a byte total and an expand
 * flag. size is not computed from garbageEntitys; it changes only through addSize or direct
 * writes. It therefore matches the items only if each item's size is added as well.
 */
package com.elrerix.cleaner.entity;

import java.util.ArrayList;
import java.util.List;

public final class SelmeVioDetailEntity {

    public int fileType = 0;

    public String date = "";

    public String year = "";

    public List<SelmeVioEntity> garbageEntitys = new ArrayList<>();

    public SelmeVioDetailEntity(int ft, String d, String yy) {
        this.fileType = ft;
        this.date = d;
        this.year = yy;
    }

    public long size = 0l;

    /**
     * No overflow check: the long total simply grows by s, and a negative s lowers it.
     */
    public void addSize(long s) {
        this.size += s;
    }

    /**
     * True as soon as one item is selected; a null or empty list gives false.
     */
    public boolean getAnySelected() {
        if (null != garbageEntitys && !garbageEntitys.isEmpty()) {
            for (SelmeVioEntity selmeVioEntity : garbageEntitys) {
                if (selmeVioEntity.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getDate() {
        return date;
    }

    public List<SelmeVioEntity> getSelmeVioEntitys() {
        return garbageEntitys;
    }

    public int getFileType() {
        return fileType;
    }

    public long getSize() {
        return size;
    }

    public String getYear() {
        return year;
    }

    public boolean expand = false;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
