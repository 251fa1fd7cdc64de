/*
 * Event type built on BaseEvent whose byte codes 1 to 5 name cleaner notifications. Each
 * constructor passes the code to BaseEvent, either alone or with extra arguments.
 */
package com.elrerix.cleaner.entity;

import app.mvp.base.BaseEvent;

public class CleanerEvent extends BaseEvent {
  public static byte ON_GROUP_LOADED = 1;

  public static byte SELECT_SAVING_MODE = 2;

  public static byte MODE_SWITCH = 3;

  public static byte ON_CHECK_FINISHED = 4;

  public static byte PUSH_STRATEGY_LIST_UPDATED = 5;

  public CleanerEvent(byte eventType) {
    super(eventType);
  }

  public CleanerEvent(byte eventType, Object... args) {
    super(eventType, args);
  }
}
