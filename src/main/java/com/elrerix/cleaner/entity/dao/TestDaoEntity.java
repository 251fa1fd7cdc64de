/*
 * Minimal parcelable record of a boxed id and a name. writeToParcel writes them in that order, and
 * both the Parcel constructor and readFromParcel read them back the same way.
 */
package com.elrerix.cleaner.entity.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class TestDaoEntity implements Parcelable {
    
    public Long tableId;
    
    public String name;

    public TestDaoEntity() {
    	
    }

    public TestDaoEntity(Long tableId, String name) {
    	this.tableId = tableId;
    	this.name = name;
    }
    
    public String getName() {
    	return this.name;
    }

    public Long getTableId() {
    	return this.tableId;
    }

    public void setName(String name) {
    	this.name = name;
    }

    public void setTableId(Long tableId) {
    	this.tableId = tableId;
    }

    @Override
    public String toString() {
        return "TestDaoEntity{" +
        		"tableId=" + tableId +
        		", name='" + name + '\'' +
                '}';
    }

    // Parcelable

    public TestDaoEntity(Parcel in) {
    	// Id first, then name, the same order writeToParcel uses; swapping the two reads would
    	// misread both fields.
    	tableId = (Long) in.readValue(Long.class.getClassLoader());
    	name = in.readString();
    }
    
    /**
     * Overwrites both fields of an existing instance from the Parcel.
     */
    public void readFromParcel(Parcel in) {
        tableId = (Long) in.readValue(Long.class.getClassLoader());
    	name = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tableId);
    	dest.writeString(name);
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TestDaoEntity> CREATOR = new Parcelable.Creator<TestDaoEntity>() {
        @Override
        public TestDaoEntity createFromParcel(Parcel in) {
            return new TestDaoEntity(in);
        }

        @Override
        public TestDaoEntity[] newArray(int size) {
            return new TestDaoEntity[size];
        }
    };
}
