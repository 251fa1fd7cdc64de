/*
 * Pairs an image resource id with a text description for one menu entry. Both are set at
 * construction and can be replaced through setters.
 */
package com.elrerix.cleaner.entity;

public final class MineFuncsEntity {

    /**
     * A boxed Integer, so it can be null where no image is given.
     */
    public Integer imgResId;

    public String desc;

    public MineFuncsEntity(Integer imgResId, String desc) {
        this.imgResId = imgResId;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getImgResId() {
        return imgResId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgResId(Integer imgResId) {
        this.imgResId = imgResId;
    }

    @Override
    public String toString() {
        return "MineFuncsEntity{" +
                "imgResId=" + imgResId +
                ", desc='" + desc + '\'' +
                '}';
    }
}
