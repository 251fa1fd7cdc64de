/*
 * Wraps one loaded ad object of any type T with its load time, source platform, used flag, unit id
 * suffix and an untyped listener. The getters and setters read and write the public fields as they
 * are, with no checks or conversions.
 */
package com.elrerix.cleaner.entity;

import app.ads.AdPlatform;

/**
 * company stays null when the two-argument constructor is used. isUsed starts false, and
 * unitIdSuffix and listener stay null until set.
 */
public class AdCacheEntity<T> {
  public AdPlatform company;
  public T ad;
  /**
   * Stored as the caller passes it; no unit or clock is applied here.
   */
  public long loadTime;
  public boolean isUsed = false;
  public String unitIdSuffix;
  public Object listener;

  public AdCacheEntity(T ad, long loadTime) {
    this.ad = ad;
    this.loadTime = loadTime;
  }

  public AdCacheEntity(T ad, AdPlatform company, long loadTime) {
    this.company = company;
    this.ad = ad;
    this.loadTime = loadTime;
  }

  public T getAd() {
    return ad;
  }

  public AdPlatform getCompany() {
    return company;
  }

  public long getLoadTime() {
    return loadTime;
  }

  public Object getListener() {
    return listener;
  }

  public String getUnitIdSuffix() {
    return unitIdSuffix;
  }

  public boolean isUsed() {
    return isUsed;
  }

  public void setAd(T ad) {
    this.ad = ad;
  }

  public void setCompany(AdPlatform company) {
    this.company = company;
  }

  public void setLoadTime(long loadTime) {
    this.loadTime = loadTime;
  }

  public void setListener(Object listener) {
    this.listener = listener;
  }

  public void setUnitIdSuffix(String unitIdSuffix) {
    this.unitIdSuffix = unitIdSuffix;
  }

  public void setUsed(boolean used) {
    isUsed = used;
  }
}
