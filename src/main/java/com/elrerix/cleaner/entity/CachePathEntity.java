/*
 * Gson-mapped record that pairs an app name and a numeric id with the list of cache paths given
 * for that app, with plain getters, setters and a toString.
 */
package com.elrerix.cleaner.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CachePathEntity {
  /**
   * Boxed Integer, so it stays null, not 0, when the JSON leaves the key out.
   */
  @SerializedName("cleanerCachePathId")
  public Integer cleanerCachePathId;

  @SerializedName("appName")
  public String appName;
  @SerializedName("cachePath")
  public List<String> cachePath;

  public CachePathEntity() {
  }

  public String getAppName() {
    return appName;
  }

  /**
   * Returns the stored list itself, so changes a caller makes to it show up in this object.
   */
  public List<String> getCachePath() {
    return cachePath;
  }

  public Integer getCleanerCachePathId() {
    return cleanerCachePathId;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setCachePath(List<String> cachePath) {
    this.cachePath = cachePath;
  }

  public void setCleanerCachePathId(Integer cleanerCachePathId) {
    this.cleanerCachePathId = cleanerCachePathId;
  }

  @Override public String toString() {
    return "CachePathEntity{" +
        "cleanerCachePathId=" + cleanerCachePathId +
        ", appName='" + appName + '\'' +
        ", cachePath=" + cachePath +
        '}';
  }
}
