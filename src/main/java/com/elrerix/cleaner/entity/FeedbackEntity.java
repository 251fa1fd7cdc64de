/*
 * Holds one user feedback submission as plain public fields with getters and setters: contact
 * email, issue text, time, country, device and app details, and a set of picture paths. It
 * implements Serializable so it can be passed whole, and toString gives a short summary of only
 * the version, model, Android version and issue.
 */
package com.elrerix.cleaner.entity;

import java.io.Serializable;
import java.util.Set;

public class FeedbackEntity implements Serializable {

    public String email;

    /**
     * feedbackTime is kept as a String, so any formatting or parsing of the time happens in the
     * caller.
     */
    public String feedbackTime;

    public String issue;

    public String country;

    public String deviceId;

    public String version;

    public String model;

    public String androidVersion;

    /**
     * Because this is a Set, adding the same path twice keeps one entry. setPicturePath stores the
     * reference it is given rather than a copy.
     */
    public Set<String> picturePath;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getIssue() {
        return issue;
    }

    public String getModel() {
        return model;
    }

    public Set<String> getPicturePath() {
        return picturePath;
    }

    public String getVersion() {
        return version;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPicturePath(Set<String> picturePath) {
        this.picturePath = picturePath;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Omits email, country, deviceId, feedbackTime and picturePath, so logging this string shows
     * none of them.
     */
    @Override
    public String toString() {
        return "appSign: " + version + ", " +
                "model: " + model + ", " +
                "androidVersion: " + androidVersion + ", " +
                "issue: " + issue;
    }
}
