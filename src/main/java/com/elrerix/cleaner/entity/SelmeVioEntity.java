/*
 * One scanned item with its name, path, extra paths, size, icon and parent group. selected starts
 * true, so a new item counts toward its group's selected size.
 */
package com.elrerix.cleaner.entity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;

public class SelmeVioEntity {
  public boolean selected = true;
  public Bundle extras = new Bundle();
  public String name;
  public String path;
  public ArrayList<String> pathList = new ArrayList<>();
  public long size;
  public int resName;
  public SelmeVioEntityGroup parent;
  public Drawable icon;
}
