/*
 * Holds the settings of one push strategy: an id and name, the trigger event, the pages involved,
 * a threshold and upper limit, a time type with an interval and a time string, a paused flag and a
 * running pushCount. It only stores these values; no method here compares pushCount with
 * upperLimit or reads the timing fields. It is Serializable, and the eleven-argument constructor
 * sets every field except pushCount.
 */
package com.elrerix.cleaner.entity;

import java.io.Serializable;

public class PushStrategyEntity implements Serializable {

    public Integer pushStrategyId;

    public String strategyName;

    public String triggerEvent;

    public String loadPage;

    public String backPage;

    public Integer threshold;

    public Integer upperLimit;

    public String timeType;

    /**
     * Stored as a long, while the full constructor takes an Integer interval. That argument is
     * unboxed into this field, so it must be non-null.
     */
    public long intervaled;

    public String time;

    /**
     * A boxed Boolean that starts null. getPaused unboxes it to a primitive boolean, so call it
     * only after paused has been set.
     */
    public Boolean paused;

    /**
     * Starts at 0 and has no getter, setter or constructor argument, so callers read and change
     * the public field directly.
     */
    public int pushCount = 0;

    public String getBackPage() {
        return backPage;
    }

    public long getIntervaled() {
        return intervaled;
    }

    public String getLoadPage() {
        return loadPage;
    }

    public boolean getPaused() {
        return paused;
    }

    public Integer getPushStrategyId() {
        return pushStrategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public String getTime() {
        return time;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getTriggerEvent() {
        return triggerEvent;
    }

    public Integer getUpperLimit() {
        return upperLimit;
    }

    public void setBackPage(String backPage) {
        this.backPage = backPage;
    }

    public void setIntervaled(long interval) {
        this.intervaled = interval;
    }

    public void setLoadPage(String loadPage) {
        this.loadPage = loadPage;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPushStrategyId(Integer pushStrategyId) {
        this.pushStrategyId = pushStrategyId;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setTriggerEvent(String triggerEvent) {
        this.triggerEvent = triggerEvent;
    }

    public void setUpperLimit(Integer upperLimit) {
        this.upperLimit = upperLimit;
    }

    /**
     * Leaves every field at its default: object fields null, intervaled 0 and pushCount 0.
     */
    public PushStrategyEntity() {
    }

    /**
     * Assigns each argument to the matching field; interval is unboxed and widened from Integer
     * into the long intervaled.
     */
    public PushStrategyEntity(Integer pushStrategyId, String strategyName, String triggerEvent, String loadPage, String backPage, Integer threshold, Integer upperLimit, String timeType, Integer interval, String time, Boolean paused) {
        this.pushStrategyId = pushStrategyId;
        this.strategyName = strategyName;
        this.triggerEvent = triggerEvent;
        this.loadPage = loadPage;
        this.backPage = backPage;
        this.threshold = threshold;
        this.upperLimit = upperLimit;
        this.timeType = timeType;
        this.intervaled = interval;
        this.time = time;
        this.paused = paused;
    }
}
