/*
 * Summarizes a simple virus scan as five findings: an auto-start flag, a count of risk apps, a
 * root flag, a USB flag and a count of apps of unknown origin. Each finding also has its own
 * ignore flag. The class is Parcelable: writeToParcel lays the fields out in a fixed order, and
 * both the Parcel constructor and readFromParcel read that same order back, so all three must
 * change together. Booleans travel as single bytes, 1 for true and 0 for false.
 */
package com.elrerix.cleaner.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class VirusScanSimpleEntity implements Parcelable {
    public static final Creator<VirusScanSimpleEntity> CREATOR = new Creator<VirusScanSimpleEntity>() {
        @Override
        public VirusScanSimpleEntity createFromParcel(Parcel in) {
            return new VirusScanSimpleEntity(in);
        }

        @Override
        public VirusScanSimpleEntity[] newArray(int size) {
            return new VirusScanSimpleEntity[size];
        }
    };
    public boolean autoStart;
    /**
     * A plain int count, written and read with writeInt and readInt. No range check is made, so a
     * negative value passes through unchanged.
     */
    public int     riksAppCount;
    public boolean root;
    public boolean usbEnable;
    public int     unknowOrignApps;

    /**
     * Each ignore flag starts false for a new instance, and a parcel read overwrites all five with
     * whatever was written.
     */
    public boolean autoStartIgnore          = false;
    public boolean riksAppCountIgnore       = false;
    public boolean rootIgnore               = false;
    public boolean usbEnableIgnore          = false;
    public boolean unknowOrignAppsIgnore    = false;

    public VirusScanSimpleEntity() {
    }

    /**
     * Repeats the body of readFromParcel rather than calling it, so a field added to one must be
     * added to the other as well.
     */
    public VirusScanSimpleEntity(Parcel in) {
        // Any nonzero byte counts as true, so a written 1 reads back as true and a written 0 as
        // false.
        this.autoStart = in.readByte() != 0;
        this.riksAppCount = in.readInt();
        this.root = in.readByte() != 0;
        this.usbEnable = in.readByte() != 0;
        this.unknowOrignApps = in.readInt();
        this.autoStartIgnore = in.readByte() != 0;
        this.riksAppCountIgnore = in.readByte() != 0;
        this.rootIgnore = in.readByte() != 0;
        this.usbEnableIgnore = in.readByte() != 0;
        this.unknowOrignAppsIgnore = in.readByte() != 0;
    }

    public int getRiksAppCount() {
        return riksAppCount;
    }

    public int getUnknowOrignApps() {
        return unknowOrignApps;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isAutoStartIgnore() {
        return autoStartIgnore;
    }

    public boolean isRiksAppCountIgnore() {
        return riksAppCountIgnore;
    }

    public boolean isRoot() {
        return root;
    }

    public boolean isRootIgnore() {
        return rootIgnore;
    }

    public boolean isUnknowOrignAppsIgnore() {
        return unknowOrignAppsIgnore;
    }

    public boolean isUsbEnable() {
        return usbEnable;
    }

    public boolean isUsbEnableIgnore() {
        return usbEnableIgnore;
    }

    /**
     * Reads the five findings first and then the five ignore flags, in the same order as
     * writeToParcel. Reading a parcel written with another layout would assign ints and bytes to
     * the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        this.autoStart = in.readByte() != 0;
        this.riksAppCount = in.readInt();
        this.root = in.readByte() != 0;
        this.usbEnable = in.readByte() != 0;
        this.unknowOrignApps = in.readInt();

        this.autoStartIgnore = in.readByte() != 0;
        this.riksAppCountIgnore = in.readByte() != 0;
        this.rootIgnore = in.readByte() != 0;
        this.usbEnableIgnore = in.readByte() != 0;
        this.unknowOrignAppsIgnore = in.readByte() != 0;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoStartIgnore(boolean autoStartIgnore) {
        this.autoStartIgnore = autoStartIgnore;
    }

    public void setRiksAppCount(int riksAppCount) {
        this.riksAppCount = riksAppCount;
    }

    public void setRiksAppCountIgnore(boolean riksAppCountIgnore) {
        this.riksAppCountIgnore = riksAppCountIgnore;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setRootIgnore(boolean rootIgnore) {
        this.rootIgnore = rootIgnore;
    }

    public void setUnknowOrignApps(int unknowOrignApps) {
        this.unknowOrignApps = unknowOrignApps;
    }

    public void setUnknowOrignAppsIgnore(boolean unknowOrignAppsIgnore) {
        this.unknowOrignAppsIgnore = unknowOrignAppsIgnore;
    }

    public void setUsbEnable(boolean usbEnable) {
        this.usbEnable = usbEnable;
    }

    public void setUsbEnableIgnore(boolean usbEnableIgnore) {
        this.usbEnableIgnore = usbEnableIgnore;
    }

    @Override
    public String toString() {
        return "VirusScanSimpleEntity{" +
                "autoStart=" + autoStart +
                ", riksAppCount=" + riksAppCount +
                ", root=" + root +
                ", usbEnable=" + usbEnable +
                ", unknowOrignApps=" + unknowOrignApps +
                ", autoStartIgnore=" + autoStartIgnore +
                ", riksAppCountIgnore=" + riksAppCountIgnore +
                ", rootIgnore=" + rootIgnore +
                ", usbEnableIgnore=" + usbEnableIgnore +
                ", unknowOrignAppsIgnore=" + unknowOrignAppsIgnore +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is autoStart, riksAppCount, root, usbEnable, unknowOrignApps, then the ignore
        // flags in the same finding order. For example, autoStart true and riksAppCount 3 start
        // the parcel as byte 1 followed by int 3.
        dest.writeByte((byte) (this.autoStart ? 1 : 0));
        dest.writeInt(this.riksAppCount);
        dest.writeByte((byte) (this.root ? 1 : 0));
        dest.writeByte((byte) (this.usbEnable ? 1 : 0));
        dest.writeInt(this.unknowOrignApps);
        dest.writeByte((byte) (this.autoStartIgnore ? 1 : 0));
        dest.writeByte((byte) (this.riksAppCountIgnore ? 1 : 0));
        dest.writeByte((byte) (this.rootIgnore ? 1 : 0));
        dest.writeByte((byte) (this.usbEnableIgnore ? 1 : 0));
        dest.writeByte((byte) (this.unknowOrignAppsIgnore ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Reports no special content, since only bytes and ints are written.
        return 0;
    }
}
