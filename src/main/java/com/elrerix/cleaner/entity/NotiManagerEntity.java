/*
 * Records one notification: an id, title, subtitle, post time and the package it targets. Gson
 * maps the fields to JSON keys, and the Keep annotation keeps the class through code shrinking. It
 * also implements Serializable, and its getters and setters only pass field values through.
 */
package com.elrerix.cleaner.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class NotiManagerEntity implements Serializable {

    @SerializedName("id")
    public Integer id;

    /**
     * title, subTitle and targetPkgName start as empty strings rather than null, so a freshly
     * built instance can print and compare its text without null checks.
     */
    @SerializedName("title")
    public String title = "";

    @SerializedName("subTitle")
    public String subTitle = "";

    /**
     * postTime is a raw long with no unit conversion here, and it stays 0 until set.
     */
    @SerializedName("postTime")
    public long postTime;

    @SerializedName("targetPkgName")
    public String targetPkgName = "";

    public Integer getId() {
        return id;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTargetPkgName(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return

            "NotiManagerEntity{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", postTime=" + postTime +
                    ", targetPkgName='" + targetPkgName + '\'' +
                    '}';
    }
}
