/*
 * Describes one file filed in an album. It records the user and album ids, the file's original
 * path and name next to its current path and name, its type and MIME type, a creation time and a
 * selection flag. The object is parcelled field by field, so writeToParcel, the Parcel constructor
 * reached through CREATOR, and readFromParcel must keep the same order and the same read/write
 * calls. The full constructor sets every field except selected, so selected starts false and
 * changes only through setSelected or a Parcel read.
 */
package com.elrerix.cleaner.entity.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryFileEntity implements Parcelable {

    public Long tableId;
    public Long userId;
    
    /**
     * Album id for this file. It is boxed, so it may be null, and writeValue carries that null
     * across the Parcel.
     */
    public Long galleryId;

    // 文件原始路径
    public String originPath = "";
    /**
     * The current location, kept apart from originPath so both the earlier and the present path of
     * the file are recorded.
     */
    public String path = "";
    public String originName = "";
    public String name = "";
    public String type = "";
    public String mimeType = "";

    /**
     * Boxed timestamp. A null createTime survives parcelling because it goes through
     * writeValue/readValue rather than a primitive long write.
     */
    public Long createTime;
    
    /**
     * Selection flag. It is not in the full constructor, but it is parcelled, so a selection
     * survives being passed between components.
     */
    public boolean selected = false;

    public GalleryFileEntity() {

    }

    /**
     * Assigns every field except selected, which keeps its false default.
     */
    public GalleryFileEntity(Long tableId, Long userId, Long galleryId, String originPath, String path, 
    						String originName, String name, String type, String mimeType, Long createTime) {
        this.tableId = tableId;
        this.userId = userId;
        this.galleryId = galleryId;
        this.originPath = originPath;
        this.path = path;
        this.originName = originName;
        this.name = name;
        this.type = type;
        this.mimeType = mimeType;
        this.createTime = createTime;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public Long getGalleryId() {
        return this.galleryId;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginName() {
        return this.originName;
    }

    public String getOriginPath() {
        return this.originPath;
    }

    public String getPath() {
        return this.path;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public String getType() {
        return this.type;
    }

    public Long getUserId() {
        return this.userId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GalleryFileEntity{" +
                "tableId=" + tableId +
                ", userId=" + userId +
                ", galleryId=" + galleryId +
                ", originPath='" + originPath + '\'' +
                ", path='" + path + '\'' +
                ", originName='" + originName + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", createTime=" + createTime +
                ", selected=" + selected +
                '}';
    }

    // Parcelable
    public GalleryFileEntity(Parcel in) {
        // Reads in writeToParcel's order: three boxed ids, six strings, the boxed createTime, then
        // the selected byte.
        tableId = (Long) in.readValue(Long.class.getClassLoader());
        userId = (Long) in.readValue(Long.class.getClassLoader());
        galleryId = (Long) in.readValue(Long.class.getClassLoader());
        originPath = in.readString();
        path = in.readString();
        originName = in.readString();
        name = in.readString();
        type = in.readString();
        mimeType = in.readString();
        // createTime comes after the six strings. One read added or missing above would misalign
        // this readValue, and it would return the wrong value for the cast to Long.
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        selected = in.readByte() != 0;
    }
    
    /**
     * Same sequence as the Parcel constructor, applied to an existing object. Keep both in step
     * with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
    	userId = (Long) in.readValue(Long.class.getClassLoader());
        galleryId = (Long) in.readValue(Long.class.getClassLoader());
        originPath = in.readString();
        path = in.readString();
        originName = in.readString();
        name = in.readString();
        type = in.readString();
        mimeType = in.readString();
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // The contents carry no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: tableId, userId, galleryId, originPath, path, originName, name, type,
        // mimeType, createTime, selected.
        dest.writeValue(tableId);
        dest.writeValue(userId);
        dest.writeValue(galleryId);
        dest.writeString(originPath);
        dest.writeString(path);
        dest.writeString(originName);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(mimeType);
        dest.writeValue(createTime);
        // selected is written as 1 or 0, and the readers treat any nonzero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Static CREATOR that Android's Parcel handling looks up to rebuild GalleryFileEntity objects
     * and arrays.
     */
    public static final Parcelable.Creator<GalleryFileEntity> CREATOR = new Parcelable.Creator<GalleryFileEntity>() {
        @Override
        public GalleryFileEntity createFromParcel(Parcel in) {
            return new GalleryFileEntity(in);
        }

        @Override
        public GalleryFileEntity[] newArray(int size) {
            return new GalleryFileEntity[size];
        }
    };
}
