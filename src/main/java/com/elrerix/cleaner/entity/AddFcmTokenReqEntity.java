/*
 * Serializable request body that carries an app sign and an FCM token under the JSON keys named in
 * @SerializedName. Both fields start null, and toString prints both.
 */
package com.elrerix.cleaner.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AddFcmTokenReqEntity implements Serializable {
  @SerializedName("appSign")
  public String appSign;
  @SerializedName("fcmToken")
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
