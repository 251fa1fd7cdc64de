/*
 * Pairs an app's package string with its display name and maps both from JSON keys of the same
 * names through Gson's SerializedName. It also passes itself between Android components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same pkg-then-name order, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.elrerix.cleaner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class VirusAppEntity implements Parcelable{


    public static final Creator<VirusAppEntity> CREATOR = new Creator<VirusAppEntity>() {
        @Override
        public VirusAppEntity createFromParcel(Parcel in) {
            return new VirusAppEntity(in);
        }

        @Override
        public VirusAppEntity[] newArray(int size) {
            return new VirusAppEntity[size];
        }
    };

    @SerializedName("pkg")
    public String pkg;
    @SerializedName("name")
    public String name;

    public VirusAppEntity() {

    }

    public VirusAppEntity(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    /**
     * Reads pkg before name, mirroring writeToParcel; swapping either side would put the package
     * into name and the name into pkg.
     */
    public void readFromParcel(Parcel in) {
        this.pkg = in.readString();
        this.name = in.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String toString() {
        return "VirusAppEntity{" +
                "pkg='" + pkg + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
