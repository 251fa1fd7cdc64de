/*
 * Named group of SelmeVioEntity items whose selection state and byte totals are computed from the
 * list on every call. None of the methods here reads or writes the temp fields.
 */
package com.elrerix.cleaner.entity;

import java.util.ArrayList;

public class SelmeVioEntityGroup {
  public int nameResId;
  public boolean expanded;
  public boolean isLoaded;
  public String dir;
  public ArrayList<SelmeVioEntity> list = new ArrayList<>();

  public long tempSelectSize;
  public long tempSize;
  public long tempSelectCount;
  public boolean tempSelect = false;

  public SelmeVioEntityGroup() {
  }

  public SelmeVioEntityGroup(int nameResId) {
    this.nameResId = nameResId;
  }

  public boolean getAnySelected() {
    if (null != list && !list.isEmpty()) {
      for (SelmeVioEntity selmeVioEntity : list) {
        if (selmeVioEntity.selected) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True only when the list is non-empty and every item is selected, so an empty list gives false.
   * Example: items of 100 selected and 50 unselected give getGroupSize 150, getSelectSize 100,
   * getAnySelected true and getGroupSelected false.
   */
  public boolean getGroupSelected() {
    if (null != list && !list.isEmpty()) {
      for (SelmeVioEntity selmeVioEntity : list) {
        if (!selmeVioEntity.selected) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public long getGroupSize() {
    long r = 0;
    if (null != list) {
      for (SelmeVioEntity selmeVioEntity : list) {
        r += selmeVioEntity.size;
      }
    }
    return r;
  }

  public long getSelectSize() {
    long r = 0;
    if (null != list) {
      for (SelmeVioEntity selmeVioEntity : list) {
        if (selmeVioEntity.selected) {
          r += selmeVioEntity.size;
        }
      }
    }
    return r;
  }
}
