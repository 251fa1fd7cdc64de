/*
 * Request body holding five string values that Gson writes under the keys given by each
 * @SerializedName, with getters, setters and a toString that prints every field. The annotations
 * fix the wire names, so renaming a Java field does not change the JSON. Every field is null after
 * the no-argument constructor until set.
 */
package com.elrerix.cleaner.entity;

import com.google.gson.annotations.SerializedName;

public final class AckRequestEntity {
  @SerializedName("appSign")
  public String appSign;

  @SerializedName("orderId")
  public String orderId;

  @SerializedName("packageName")
  public String packageName;

  @SerializedName("subscriptionId")
  public String subscriptionId;

  @SerializedName("token")
  public String token;

  public AckRequestEntity() {
  }

  public String getAppSign() {
    return appSign;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getSubscriptionId() {
    return subscriptionId;
  }

  public String getToken() {
    return token;
  }

  public void setAppSign(String appSign) {
    this.appSign = appSign;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setSubscriptionId(String subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override public String toString() {
    return "AckRequestEntity{" +
        "appSign='" + appSign + '\'' +
        ", orderId='" + orderId + '\'' +
        ", packageName='" + packageName + '\'' +
        ", subscriptionId='" + subscriptionId + '\'' +
        ", token='" + token + '\'' +
        '}';
  }
}
