/*
 * Holds one album record, made up of two boxed ids, a display name, a folder path, a cover image
 * path, an item count and three flags (deleted, renameable, deletable), and passes it between
 * Android components as a Parcel. writeToParcel sets the field order, and both the Parcel
 * constructor (reached through CREATOR) and readFromParcel read the fields back in that same
 * order. Any added or reordered field must therefore change all three places together. The String
 * fields start as empty strings, but values set later or read from a Parcel may be null.
 */
package com.elrerix.cleaner.entity.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryEntity implements Parcelable {

    /**
     * The id is a boxed Long so it can be absent. It is written with writeValue, which records a
     * null as well as a number.
     */
    public Long tableId;
    public Long userId;
    
    public String name = "";
    public String path = "";

    /**
     * 隐藏相册首图路径
     */
    public String galleryIconPath = "";
    /**
     * Item count for the album. Nothing in this class recomputes it, so it changes only through a
     * constructor or setCount.
     */
    public int count = 0;
    public boolean deleted = false;
    public boolean canRename = true;
    public boolean canDelete = true;

    public GalleryEntity() {

    }

    /**
     * Leaves galleryIconPath at its default empty string; set it separately with
     * setGalleryIconPath.
     */
    public GalleryEntity(Long tableId, Long userId, String name, String path, int count, boolean deleted, boolean canRename, boolean canDelete) {
        this.tableId = tableId;
        this.userId = userId;
        this.name = name;
        this.path = path;
        this.count = count;
        this.deleted = deleted;
        this.canRename = canRename;
        this.canDelete = canDelete;
    }

    /**
     * getCanDelete and isCanDelete return the same field, as do getCanRename/isCanRename and
     * getDeleted/isDeleted.
     */
    public boolean getCanDelete() {
        return this.canDelete;
    }

    public boolean getCanRename() {
        return this.canRename;
    }

    public int getCount() {
        return this.count;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public String getGalleryIconPath() {
        return this.galleryIconPath;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public boolean isCanDelete() {
        return this.canDelete;
    }

    public boolean isCanRename() {
        return this.canRename;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setGalleryIconPath(String galleryIconPath) {
        this.galleryIconPath = galleryIconPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GalleryEntity{" +
                "tableId=" + tableId +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", galleryIconPath='" + galleryIconPath + '\'' +
                ", count=" + count +
                ", deleted=" + deleted +
                ", canRename=" + canRename +
                ", canDelete=" + canDelete +
                '}';
    }

    // Parcelable

    public GalleryEntity(Parcel in) {
        // readValue with Long's class loader restores the boxed id, including a null one, exactly
        // as writeValue stored it in writeToParcel.
        tableId = (Long) in.readValue(Long.class.getClassLoader());
        userId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        galleryIconPath = in.readString();
        count = in.readInt();
        // Each boolean travels as one byte. A nonzero byte reads back as true, matching the 1 or 0
        // written in writeToParcel.
        deleted = in.readByte() != 0;
        canRename = in.readByte() != 0;
        canDelete = in.readByte() != 0;
    }
    
    /**
     * Refills an existing instance from a Parcel. Its read order must stay identical to the Parcel
     * constructor above and to writeToParcel.
     */
    public void readFromParcel(Parcel in) {
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
    	userId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        galleryIconPath = in.readString();
        count = in.readInt();
        deleted = in.readByte() != 0;
        canRename = in.readByte() != 0;
        canDelete = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcelled layout: tableId, userId, name, path, galleryIconPath,
        // count, then the three flag bytes.
        dest.writeValue(tableId);
        dest.writeValue(userId);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(galleryIconPath);
        dest.writeInt(count);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (canRename ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
    }

    /**
     * Android reads this static CREATOR to rebuild instances and arrays when unparceling; newArray
     * only allocates null slots.
     */
    public static final Parcelable.Creator<GalleryEntity> CREATOR = new Parcelable.Creator<GalleryEntity>() {
        @Override
        public GalleryEntity createFromParcel(Parcel in) {
            return new GalleryEntity(in);
        }

        @Override
        public GalleryEntity[] newArray(int size) {
            return new GalleryEntity[size];
        }
    };
}
