// Stand-in for PictureSelector (not served here): one picked or previewed media item (parcelable, returned as "extra_result_media").
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds and parcels only these ten fields. The library's LocalMedia also carries fields such as
 * width, height and crop or compress paths, which cannot be set or read through this stub.
 */
public class LocalMedia implements Parcelable {
    private long id;
    /** content:// uri string for picker results; callers may also put a file path here. */
    private String path;
    private String realPath;
    private String fileName;
    private String mimeType;
    private long size;
    /** milliseconds */
    private long dateAddedTime;
    /** milliseconds, videos and audio only */
    private long duration;
    private long bucketId = -1;
    private String parentFolderName;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        id = in.readLong();
        path = in.readString();
        realPath = in.readString();
        fileName = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        dateAddedTime = in.readLong();
        duration = in.readLong();
        bucketId = in.readLong();
        parentFolderName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(dateAddedTime);
        dest.writeLong(duration);
        dest.writeLong(bucketId);
        dest.writeString(parentFolderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAddedTime() {
        return dateAddedTime;
    }

    public void setDateAddedTime(long dateAddedTime) {
        this.dateAddedTime = dateAddedTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }
}
