/*
 * Describes one recommendation card: the feature it leads to (mode, an AppConstants.FeatureType),
 * an image resource id, two lines of text and the button text. It is built either empty and filled
 * through setters, or all at once by the five-argument constructor. It has no behaviour beyond
 * toString.
 */
package com.elrerix.cleaner.entity;

import app.cleaner.listener.AppConstants;

public final class FuncRecommedEntity {

    public AppConstants.FeatureType mode;

    /**
     * A boxed Integer, so it is null when unset, whereas an int resource id would default to 0.
     */
    public Integer imgResId;

    public String desc;

    public String descSub;

    public String btnText;

    public FuncRecommedEntity() {
    }

    public String getBtnText() {
        return btnText;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescSub() {
        return descSub;
    }

    public Integer getImgResId() {
        return imgResId;
    }

    public AppConstants.FeatureType getMode() {
        return mode;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescSub(String descSub) {
        this.descSub = descSub;
    }

    public void setImgResId(Integer imgResId) {
        this.imgResId = imgResId;
    }

    public void setMode(AppConstants.FeatureType mode) {
        this.mode = mode;
    }

    /**
     * Assigns arguments in parameter order. desc and descSub are both Strings, so swapping them at
     * a call site still compiles.
     */
    public FuncRecommedEntity(AppConstants.FeatureType mode, Integer imgResId, String desc, String descSub, String btnText) {
        this.mode = mode;
        this.imgResId = imgResId;
        this.desc = desc;
        this.descSub = descSub;
        this.btnText = btnText;
    }

    @Override
    public String toString() {
        return "FuncRecommedEntity{" +
                "mode=" + mode +
                ", imgResId=" + imgResId +
                ", desc='" + desc + '\'' +
                ", descSub='" + descSub + '\'' +
                ", btnText='" + btnText + '\'' +
                '}';
    }
}
