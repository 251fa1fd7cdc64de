/*
 * Ad placement record that Gson fills from JSON and that can be passed between Android components
 * as a Parcelable. writeToParcel writes localId, adPlatform, unit and unitId, then the self-ad
 * list. The Parcel constructor and readFromParcel read them back in the same order through
 * readSelfAdUrls, so a new field must go in at the same position on both sides. SelfAdEntity is
 * not Parcelable, so its entries are written field by field.
 */
package com.elrerix.cleaner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AdPlatformEntity implements Parcelable {
    public int localId = 0;

    @SerializedName("adPlatform")
    public String adPlatform;

    @SerializedName("unit")
    public String unit;

    @SerializedName("unitId")
    public String unitId;

    // 自研广告图片相关
    @SerializedName("selfAdUrls")
    public ArrayList<SelfAdEntity> selfAdUrls;

    public AdPlatformEntity() {
    }

    public AdPlatformEntity(String adPlatform, String unit, String unitId) {
        this.adPlatform = adPlatform;
        this.unit = unit;
        this.unitId = unitId;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public int getLocalId() {
        return localId;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitId() {
        return unitId;
    }

    public void readFromParcel(Parcel in) {
        localId = in.readInt();
        adPlatform = in.readString();
        unit = in.readString();
        unitId = in.readString();
        selfAdUrls = readSelfAdUrls(in);
    }

    /**
     * Writes -1 for a null list and the size otherwise, then three strings per entry in the order
     * unitId, imageUrl, jumpUrl. For example, a two-entry list writes 2 followed by six strings.
     */
    private void writeSelfAdUrls(Parcel parcel) {
        if (selfAdUrls == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(selfAdUrls.size());
        for (SelfAdEntity ad : selfAdUrls) {
            parcel.writeString(ad.unitId);
            parcel.writeString(ad.imageUrl);
            parcel.writeString(ad.jumpUrl);
        }
    }

    /**
     * Mirrors writeSelfAdUrls: a negative count gives back null and 0 gives an empty list, so null
     * and empty stay distinct after a round trip.
     */
    private ArrayList<SelfAdEntity> readSelfAdUrls(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        ArrayList<SelfAdEntity> list = new ArrayList<SelfAdEntity>(size);
        for (int i = 0; i < size; i++) {
            SelfAdEntity ad = new SelfAdEntity();
            ad.unitId = parcel.readString();
            ad.imageUrl = parcel.readString();
            ad.jumpUrl = parcel.readString();
            list.add(ad);
        }
        return list;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The text leaves selfAdUrls out.
     */
    @Override
    public String toString() {
        return "AdPlatformEntity{" +
                "localId=" + localId +
                ", adPlatform='" + adPlatform + '\'' +
                ", unit='" + unit + '\'' +
                ", unitId='" + unitId + '\'' +
                '}';
    }

    public static final Creator<AdPlatformEntity> CREATOR = new Creator<AdPlatformEntity>() {
        public AdPlatformEntity createFromParcel(Parcel in) {
            return new AdPlatformEntity(in);
        }

        public AdPlatformEntity[] newArray(int size) {
            return new AdPlatformEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(localId);
        parcel.writeString(adPlatform);
        parcel.writeString(unit);
        parcel.writeString(unitId);
        writeSelfAdUrls(parcel);
    }

    public AdPlatformEntity(Parcel parcel) {
        localId = parcel.readInt();
        adPlatform = parcel.readString();
        unit = parcel.readString();
        unitId = parcel.readString();
        selfAdUrls = readSelfAdUrls(parcel);
    }

    /**
     * Not static, so each instance belongs to an enclosing AdPlatformEntity. That is why
     * readSelfAdUrls, an instance method, can create one with a plain new.
     */
    public class SelfAdEntity {
        public String unitId;
        public String imageUrl;
        public String jumpUrl;
    }
}
