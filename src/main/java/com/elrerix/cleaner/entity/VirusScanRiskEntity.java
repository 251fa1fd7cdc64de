/*
 * Describes one risk item from a virus scan for display: a title, three subtitle lines, an image
 * resource id, two action labels and a numeric id. It moves between Android components as a
 * Parcelable. CREATOR calls the Parcel constructor, which delegates to readFromParcel. For that
 * reason, readFromParcel and writeToParcel must list the eight fields in exactly the same order
 * and with the same types.
 */
package com.elrerix.cleaner.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class VirusScanRiskEntity implements Parcelable {
    public static final Parcelable.Creator<VirusScanRiskEntity> CREATOR = new Parcelable.Creator<VirusScanRiskEntity>() {
        @Override
        public VirusScanRiskEntity createFromParcel(Parcel source) {
            return new VirusScanRiskEntity(source);
        }

        @Override
        public VirusScanRiskEntity[] newArray(int size) {
            return new VirusScanRiskEntity[size];
        }
    };
    public String title;
    public String subTitle;
    public String subTitle_2;
    public String subTitle_3;
    public int imgResId;
    public String cancel;
    public String handle;
    /**
     * Defaults to -1 for instances built with the no-argument constructor; a value read from a
     * parcel replaces it.
     */
    public int id = -1;


    public VirusScanRiskEntity() {

    }

    public VirusScanRiskEntity(Parcel in) {
        readFromParcel(in);
    }

    public String getCancel() {
        return cancel;
    }

    public String getHandle() {
        return handle;
    }

    public int getId() {
        return id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitle_2() {
        return subTitle_2;
    }

    public String getSubTitle_3() {
        return subTitle_3;
    }

    public String getTitle() {
        return title;
    }

    public void readFromParcel(Parcel in) {
        // The id comes first in the parcel even though it is declared last. The order here (id,
        // title, three subtitles, imgResId, cancel, handle) must match writeToParcel field for
        // field. Parcel reads by position, so a mismatch would shift ints and strings into the
        // wrong fields.
        this.id = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.subTitle_2 = in.readString();
        this.subTitle_3 = in.readString();
        this.imgResId = in.readInt();
        this.cancel = in.readString();
        this.handle = in.readString();
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitle_2(String subTitle_2) {
        this.subTitle_2 = subTitle_2;
    }

    public void setSubTitle_3(String subTitle_3) {
        this.subTitle_3 = subTitle_3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "VirusScanRiskEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", subTitle_2='" + subTitle_2 + '\'' +
                ", subTitle_3='" + subTitle_3 + '\'' +
                ", imgResId=" + imgResId +
                ", cancel='" + cancel + '\'' +
                ", handle='" + handle + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first to match the read order in readFromParcel. Adding a field means
        // inserting it at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.subTitle_2);
        dest.writeString(this.subTitle_3);
        dest.writeInt(this.imgResId);
        dest.writeString(this.cancel);
        dest.writeString(this.handle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
