/*
 * Pairs a saved picture's name and path with the source name and path it came from, under one
 * table id, and makes the record parcelable. Its String fields have no defaults and it has no
 * all-fields constructor, so a new instance holds nulls until the setters run. The Parcel
 * constructor and readFromParcel read tableId, name, sourceName, path and sourcePath in exactly
 * the order writeToParcel writes them. Changing that order in one place without the others would
 * swap values between fields.
 */
package com.elrerix.cleaner.entity.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalSavePicsEntity implements Parcelable {

    public Long tableId;
    
    public String name;
    public String sourceName;
    public String path;
    public String sourcePath;

    public LocalSavePicsEntity() {

    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    @Override
    public String toString() {
        return "LocalSavePicsEntity{" +
                "tableId=" + tableId +
                ", name='" + name + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", path='" + path + '\'' +
                ", sourcePath='" + sourcePath + '\'' +
                '}';
    }

    // Parcelable

    public LocalSavePicsEntity(Parcel in) {
        // writeValue/readValue carry a null tableId, and writeString/readString carry null
        // strings, so an instance that was never filled in still round-trips.
        tableId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        sourceName = in.readString();
        path = in.readString();
        sourcePath = in.readString();
    }
    
    /**
     * Overwrites all five fields of an existing instance, in the same order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        sourceName = in.readString();
        path = in.readString();
        sourcePath = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tableId);
        dest.writeString(name);
        dest.writeString(sourceName);
        dest.writeString(path);
        dest.writeString(sourcePath);
    }

    /**
     * Android looks this up when unparceling. newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<LocalSavePicsEntity> CREATOR = new Parcelable.Creator<LocalSavePicsEntity>() {
        @Override
        public LocalSavePicsEntity createFromParcel(Parcel in) {
            return new LocalSavePicsEntity(in);
        }

        @Override
        public LocalSavePicsEntity[] newArray(int size) {
            return new LocalSavePicsEntity[size];
        }
    };
}
