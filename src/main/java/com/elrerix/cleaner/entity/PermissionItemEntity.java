/*
 * Describes one row in a permission list: an id, a title, whether the row is enabled, granted and
 * shows an arrow, and two parallel sets of display values. One set is for the granted state and
 * one for the denied state, each holding an icon resource, an open-button resource, a text colour
 * id and a text. Nothing here picks between the two sets; granted is only a stored flag. Instances
 * are filled field by field through setters, since only the default constructor exists.
 */
package com.elrerix.cleaner.entity;

public final class PermissionItemEntity {

    public Integer id;

    /**
     * The defaults are enabled, not granted and no arrow, so a new row needs setEnable, setGranted
     * or setShowArrow only to change those.
     */
    public boolean enable = true;

    public boolean granted = false;

    public boolean showArrow = false;

    /**
     * Image, resource and colour ids are boxed Integers that start null, so a row that never sets
     * one carries null rather than 0.
     */
    public Integer imgGrantedResId;

    public Integer imgDeniedResId;

    public String title;

    /**
     * Each openGranted field has an openDenied counterpart of the same type: the resource id, the
     * text colour id and the text.
     */
    public Integer openGrantedResId;

    public Integer openDeniedResId;

    public Integer openGrantedTextColorId;

    public Integer openDeniedTextColorId;

    public String openGrantedText;

    public String openDeniedText;

    public Integer getId() {
        return id;
    }

    public Integer getImgDeniedResId() {
        return imgDeniedResId;
    }

    public Integer getImgGrantedResId() {
        return imgGrantedResId;
    }

    public Integer getOpenDeniedResId() {
        return openDeniedResId;
    }

    public String getOpenDeniedText() {
        return openDeniedText;
    }

    public Integer getOpenDeniedTextColorId() {
        return openDeniedTextColorId;
    }

    public Integer getOpenGrantedResId() {
        return openGrantedResId;
    }

    public String getOpenGrantedText() {
        return openGrantedText;
    }

    public Integer getOpenGrantedTextColorId() {
        return openGrantedTextColorId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImgDeniedResId(Integer imgDeniedResId) {
        this.imgDeniedResId = imgDeniedResId;
    }

    public void setImgGrantedResId(Integer imgGrantedResId) {
        this.imgGrantedResId = imgGrantedResId;
    }

    public void setOpenDeniedResId(Integer openDeniedResId) {
        this.openDeniedResId = openDeniedResId;
    }

    public void setOpenDeniedText(String openDeniedText) {
        this.openDeniedText = openDeniedText;
    }

    public void setOpenDeniedTextColorId(Integer openDeniedTextColorId) {
        this.openDeniedTextColorId = openDeniedTextColorId;
    }

    public void setOpenGrantedResId(Integer openGrantedResId) {
        this.openGrantedResId = openGrantedResId;
    }

    public void setOpenGrantedText(String openGrantedText) {
        this.openGrantedText = openGrantedText;
    }

    public void setOpenGrantedTextColorId(Integer openGrantedTextColorId) {
        this.openGrantedTextColorId = openGrantedTextColorId;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints every field, with unset ones shown as "null".
     */
    @Override
    public String toString() {
        return "PermissionItemEntity{" +
                "id=" + id +
                ", enable=" + enable +
                ", granted=" + granted +
                ", showArrow=" + showArrow +
                ", imgGrantedResId=" + imgGrantedResId +
                ", imgDeniedResId=" + imgDeniedResId +
                ", title='" + title + '\'' +
                ", openGrantedResId=" + openGrantedResId +
                ", openDeniedResId=" + openDeniedResId +
                ", openGrantedTextColorId=" + openGrantedTextColorId +
                ", openDeniedTextColorId=" + openDeniedTextColorId +
                ", openGrantedText='" + openGrantedText + '\'' +
                ", openDeniedText='" + openDeniedText + '\'' +
                '}';
    }
}
