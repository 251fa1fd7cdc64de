/*
 * Mutable battery mode item with a title, a tip, a resource id and a selected flag. It also has
 * start and end times, which start at 0 and are set only through the public fields.
 */
package com.elrerix.cleaner.entity;

public class BatteryModeChangeEntity {
  public String title;
  public String tip;
  public int resId;
  public boolean selected;
  public long startTime;
  public long endTime;

  public BatteryModeChangeEntity(String title, String tip, int resId) {
    this.title = title;
    this.tip = tip;
    this.resId = resId;
  }

  /**
   * Returns the same object so the call can be chained onto the constructor.
   */
  public BatteryModeChangeEntity setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }
}
