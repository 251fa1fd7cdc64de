/*
 * Describes one installed app judged by its permissions: its ApplicationInfo, counts of normal and
 * sensitive permissions, and two string lists of sensitive permission names and descriptions. As a
 * Parcelable, writeToParcel writes the five fields in a fixed order. The Parcel constructor and
 * readFromParcel read them back in that same order, so all three must change together.
 */
package com.elrerix.cleaner.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ThreatAppEntity implements Parcelable {

    public ApplicationInfo appInfo;

    public int normalPermission;

    public int sensitivePermission;

    /**
     * sensitiveNameList and sensitiveDescList are kept as two separate lists; nothing here checks
     * that they have the same length or matching order.
     */
    public List<String> sensitiveNameList;

    public List<String> sensitiveDescList;


    /**
     * Platform hook for unparcelling: createFromParcel calls the Parcel constructor, and newArray
     * returns an array filled with nulls.
     */
    public static final Creator<ThreatAppEntity> CREATOR = new Creator<ThreatAppEntity>() {
        @Override
        public ThreatAppEntity createFromParcel(Parcel in) {
            return new ThreatAppEntity(in);
        }

        @Override
        public ThreatAppEntity[] newArray(int size) {
            return new ThreatAppEntity[size];
        }
    };

    public ThreatAppEntity() {

    }

    /**
     * readParcelable needs a class loader to rebuild ApplicationInfo, taken here from
     * ApplicationInfo itself. createStringArrayList returns a new ArrayList, or null if a null
     * list was written.
     */
    public ThreatAppEntity(Parcel in) {
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        normalPermission = in.readInt();
        sensitivePermission = in.readInt();
        sensitiveNameList = in.createStringArrayList();
        sensitiveDescList = in.createStringArrayList();
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public int getNormalPermission() {
        return normalPermission;
    }

    public List<String> getSensitiveDescList() {
        return sensitiveDescList;
    }

    public List<String> getSensitiveNameList() {
        return sensitiveNameList;
    }

    public int getSensitivePermission() {
        return sensitivePermission;
    }

    /**
     * Uses the same read order as the Parcel constructor. Changing this, the constructor or
     * writeToParcel without the others misaligns every later field.
     */
    public void readFromParcel(Parcel in) {
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        normalPermission = in.readInt();
        sensitivePermission = in.readInt();
        sensitiveNameList = in.createStringArrayList();
        sensitiveDescList = in.createStringArrayList();
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setNormalPermission(int normalPermission) {
        this.normalPermission = normalPermission;
    }

    public void setSensitiveDescList(List<String> sensitiveDescList) {
        this.sensitiveDescList = sensitiveDescList;
    }

    public void setSensitiveNameList(List<String> sensitiveNameList) {
        this.sensitiveNameList = sensitiveNameList;
    }

    public void setSensitivePermission(int sensitivePermission) {
        this.sensitivePermission = sensitivePermission;
    }

    @Override
    public String toString() {
        return "ThreatAppEntity{" +
                "appInfo=" + appInfo +
                ", normalPermission=" + normalPermission +
                ", sensitivePermission=" + sensitivePermission +
                ", sensitiveNameList=" + sensitiveNameList +
                ", sensitiveDescList=" + sensitiveDescList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on so ApplicationInfo is written with the same flags. The two ints and the
     * two lists then follow in the order the readers expect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appInfo, flags);
        dest.writeInt(normalPermission);
        dest.writeInt(sensitivePermission);
        dest.writeStringList(sensitiveNameList);
        dest.writeStringList(sensitiveDescList);
    }
}
