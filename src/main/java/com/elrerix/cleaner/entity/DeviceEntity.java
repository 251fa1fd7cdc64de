/*
 * Carries one device's identity and app details as plain string fields. Gson's SerializedName maps
 * them to JSON keys, and the class can move between Android components as a Parcelable or through
 * Java serialization. writeToParcel writes the eight strings in a fixed order, and both the Parcel
 * constructor and readFromParcel read them back in that same order, so all three sequences must
 * stay aligned. CREATOR is the hook the platform uses to rebuild instances. The getters and
 * setters only read and write the public fields.
 */
package com.elrerix.cleaner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DeviceEntity implements Parcelable, Serializable {
    @SerializedName("appSign")
    public String appSign;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("deviceBrand")
    public String deviceBrand;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceModel")
    public String deviceModel;
    @SerializedName("fcmToken")
    public String fcmToken;
    /**
     * The Java field androidVersion is bound to the JSON key "sdkVersion", so renaming the field
     * leaves the JSON format unchanged but changing this annotation does not.
     */
    @SerializedName("sdkVersion")
    public String androidVersion;
    @SerializedName("uiSystemVersion")
    public String uiSystemVersion;

    /**
     * Parcelable.Creator required by the platform: createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an array of null references of the requested size.
     */
    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    /**
     * The no-arg constructor leaves every field null, for Gson and for callers that fill fields
     * through setters.
     */
    public DeviceEntity() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Parcel strings carry no names, so
     * swapping two reads silently swaps values; for example, deviceId would receive deviceBrand's
     * value.
     */
    public DeviceEntity(Parcel in) {
        appSign = in.readString();
        appVersion = in.readString();
        deviceBrand = in.readString();
        deviceId = in.readString();
        deviceModel = in.readString();
        fcmToken = in.readString();
        androidVersion = in.readString();
        uiSystemVersion = in.readString();
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getUiSystemVersion() {
        return uiSystemVersion;
    }

    /**
     * Refills an existing instance using the same read order as the Parcel constructor; both must
     * change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        appSign = in.readString();
        appVersion = in.readString();
        deviceBrand = in.readString();
        deviceId = in.readString();
        deviceModel = in.readString();
        fcmToken = in.readString();
        androidVersion = in.readString();
        uiSystemVersion = in.readString();
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setUiSystemVersion(String uiSystemVersion) {
        this.uiSystemVersion = uiSystemVersion;
    }

    @Override
    public String toString() {
        return "DeviceEntity{" +
                "appSign='" + appSign + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", uiSystemVersion='" + uiSystemVersion + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the layout that the constructor and readFromParcel read back. A
     * null field is written as a null string and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appSign);
        dest.writeString(appVersion);
        dest.writeString(deviceBrand);
        dest.writeString(deviceId);
        dest.writeString(deviceModel);
        dest.writeString(fcmToken);
        dest.writeString(androidVersion);
        dest.writeString(uiSystemVersion);
    }
}
