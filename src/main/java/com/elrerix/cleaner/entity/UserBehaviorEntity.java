/*
 * Holds four string tags that describe one user behavior event: the app, behavior and event signs
 * plus a free-text remark. Because it implements Serializable, it can be written with standard
 * Java serialization. The fields are public and can also be reached through plain getters and
 * setters.
 */
package com.elrerix.cleaner.entity;

import java.io.Serializable;

public class UserBehaviorEntity implements Serializable {

    public String appSign;//主体标志
    public String behaviorSign;//行为标志
    public String eventSign;//事件标志
    public String remark;//备注字段

    public String getAppSign() {
        return appSign;
    }

    public String getBehaviorSign() {
        return behaviorSign;
    }

    public String getEventSign() {
        return eventSign;
    }

    public String getRemark() {
        return remark;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setBehaviorSign(String behaviorSign) {
        this.behaviorSign = behaviorSign;
    }

    public void setEventSign(String eventSign) {
        this.eventSign = eventSign;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and a null field prints as the text null.
        return "appSign: " + appSign + ", behaviorSign: " + behaviorSign + ", eventSign: " + eventSign + ", remark: " + remark;
    }
}
