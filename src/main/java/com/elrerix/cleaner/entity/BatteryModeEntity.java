/*
 * Battery mode item with a title, a tip, a resource id and a selected flag. setSelected returns
 * the same object, so it can follow the constructor in one expression.
 */
package com.elrerix.cleaner.entity;

public class BatteryModeEntity {
  public String title;
  public String tip;
  public int resId;
  public boolean selected;

  public BatteryModeEntity(String title, String tip, int resId) {
    this.title = title;
    this.tip = tip;
    this.resId = resId;
  }

  public BatteryModeEntity setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }
}
