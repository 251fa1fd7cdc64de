package com.elrerix.cleaner.entity;

import java.io.Serializable;

import n1.k.h.c0.c;

/**
 * No serialVersionUID is declared, so adding or changing fields changes the computed one. Data
 * serialized earlier then fails to deserialize.
 */
public class AddFcmTokenReqEntity implements Serializable {
  @c("appSign")
  public String appSign;
  @c("fcmToken")
  public String fcmToken;

  public AddFcmTokenReqEntity() {
  }

  public String getAppSign() {
    return appSign;
  }

  public String getFcmToken() {
    return fcmToken;
  }

  public void setAppSign(String appSign) {
    this.appSign = appSign;
  }

  public void setFcmToken(String fcmToken) {
    this.fcmToken = fcmToken;
  }

  @Override public String toString() {
    return "AddFcmTokenReqEntity{" +
        "appSign='" + appSign + '\'' +
        ", fcmToken='" + fcmToken + '\'' +
        '}';
  }
}
