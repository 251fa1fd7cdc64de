/*
 * Holds one user's record: a name, a stored gesture pattern, a pwdProtectQuestion with its
 * pwdProtect value, a VIP flag with a month count, and the last purchase token. It is parcelled
 * field by field. writeToParcel, the Parcel constructor used by CREATOR, and readFromParcel share
 * one order: tableId, name, gesturePattern, pwdProtectQuestion, pwdProtect, the isVip byte,
 * vipMonth, then lastPurchaseToken. toString prints every field, including the pattern, pwdProtect
 * and the token.
 */
package com.elrerix.cleaner.entity.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class UserEntity implements Parcelable {
    
    public Long tableId;
    
    public String name;
    
    public String gesturePattern;
    
    public String pwdProtectQuestion;
    
    public String pwdProtect;
    
    /**
     * False by default. setIsVip and setVip both write this field.
     */
    public boolean isVip = false;
    
    /**
     * Plain int with no range check in this class. It stays 0 unless a constructor, setVipMonth or
     * a Parcel read sets it.
     */
    public int vipMonth = 0;
    
    public String lastPurchaseToken;

    public UserEntity() {

    }

    public UserEntity(Long tableId, String name, String gesturePattern, String pwdProtectQuestion, String pwdProtect, boolean isVip, int vipMonth, String lastPurchaseToken) {
        this.tableId = tableId;
        this.name = name;
        this.gesturePattern = gesturePattern;
        this.pwdProtectQuestion = pwdProtectQuestion;
        this.pwdProtect = pwdProtect;
        this.isVip = isVip;
        this.vipMonth = vipMonth;
        this.lastPurchaseToken = lastPurchaseToken;
    }

    public String getGesturePattern() {
        return this.gesturePattern;
    }

    /**
     * getIsVip and isVip return the same field.
     */
    public boolean getIsVip() {
        return this.isVip;
    }

    public String getLastPurchaseToken() {
        return this.lastPurchaseToken;
    }

    public String getName() {
        return this.name;
    }

    public String getPwdProtect() {
        return this.pwdProtect;
    }

    public String getPwdProtectQuestion() {
        return this.pwdProtectQuestion;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public int getVipMonth() {
        return this.vipMonth;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setGesturePattern(String gesturePattern) {
        this.gesturePattern = gesturePattern;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setLastPurchaseToken(String lastPurchaseToken) {
        this.lastPurchaseToken = lastPurchaseToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwdProtect(String pwdProtect) {
        this.pwdProtect = pwdProtect;
    }

    public void setPwdProtectQuestion(String pwdProtectQuestion) {
        this.pwdProtectQuestion = pwdProtectQuestion;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    /**
     * Same effect as setIsVip.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setVipMonth(int vipMonth) {
        this.vipMonth = vipMonth;
    }

    @Override
    public String toString() {
        return "UserEntity{" +
                "tableId=" + tableId +
                ", name='" + name + '\'' +
                ", gesturePattern='" + gesturePattern + '\'' +
                ", pwdProtectQuestion='" + pwdProtectQuestion + '\'' +
                ", pwdProtect='" + pwdProtect + '\'' +
                ", isVip=" + isVip +
                ", vipMonth=" + vipMonth +
                ", lastPurchaseToken='" + lastPurchaseToken + '\'' +
                '}';
    }

    // Parcelable

    public UserEntity(Parcel in) {
    	// The id goes through readValue so a null survives; the strings follow in write order.
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
    	name = in.readString();
    	gesturePattern = in.readString();
    	pwdProtectQuestion = in.readString();
    	pwdProtect = in.readString();
    	// One byte for the boolean, nonzero meaning true, followed by vipMonth as an int,
    	// mirroring writeToParcel.
    	isVip = in.readByte() != 0;
    	vipMonth = in.readInt();
    	lastPurchaseToken = in.readString();
    }
    
    /**
     * Same read sequence as the Parcel constructor, used to refill an existing object.
     */
    public void readFromParcel(Parcel in) {
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
    	name = in.readString();
    	gesturePattern = in.readString();
    	pwdProtectQuestion = in.readString();
    	pwdProtect = in.readString();
    	isVip = in.readByte() != 0;
    	vipMonth = in.readInt();
    	lastPurchaseToken = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, because the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcelled layout, and both readers depend on it exactly.
        dest.writeValue(tableId);
    	dest.writeString(name);
    	dest.writeString(gesturePattern);
    	dest.writeString(pwdProtectQuestion);
    	dest.writeString(pwdProtect);
    	dest.writeByte((byte) (isVip ? 1 : 0));
    	dest.writeInt(vipMonth);
    	dest.writeString(lastPurchaseToken);
    }

    /**
     * Android's unparceling entry point for this type.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
