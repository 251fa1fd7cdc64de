/*
 * Carries one app version record: its id, name and numeric code, whether the update is forced or
 * pushed, an update type, a plain update text, and per-language lists of UpdateLogItem entries
 * with a default list alongside. Every field is public and has a matching getter and setter that
 * store and return the same reference, so a list handed to a setter is shared with the caller
 * rather than copied. The two boolean getters unbox their Boolean fields, so the matching field
 * must be set before they are read.
 */
package com.elrerix.cleaner.entity;

import java.util.List;

public class VersionEntity {
    /**
     * This is a boxed Integer, so it stays null until set, and getVersionControlId returns it as
     * is.
     */
    public Integer versionControlId;
    public String  versionName;
    public Integer versionCode;
    public Boolean forced;
    public Boolean pushed;
    public String  updateType;
    public String  outsideUpdateLog; //外部升级文案

    public List<UpdateLogItem> defaultLog; //默认升级文案
    public List<UpdateLogItem> enLog;
    public List<UpdateLogItem> zhCNLog;
    public List<UpdateLogItem> zhTWLog;
    public List<UpdateLogItem> inLog;
    public List<UpdateLogItem> esLog;
    public List<UpdateLogItem> ptLog;
    public List<UpdateLogItem> ruLog;

    public List<UpdateLogItem> getDefaultLog() {
        return defaultLog;
    }

    public List<UpdateLogItem> getEnLog() {
        return enLog;
    }

    public List<UpdateLogItem> getEsLog() {
        return esLog;
    }

    /**
     * Unboxes the Boolean field, so if forced is still null this throws NullPointerException; set
     * it through setForced or direct assignment before reading it.
     */
    public boolean getForced() {
        return forced;
    }

    public List<UpdateLogItem> getInLog() {
        return inLog;
    }

    public String getOutsideUpdateLog() {
        return outsideUpdateLog;
    }

    public List<UpdateLogItem> getPtLog() {
        return ptLog;
    }

    /**
     * Unboxes the same way as getForced, so pushed must be non-null here.
     */
    public boolean getPushed() {
        return pushed;
    }

    public List<UpdateLogItem> getRuLog() {
        return ruLog;
    }

    public String getUpdateType() {
        return updateType;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public Integer getVersionControlId() {
        return versionControlId;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<UpdateLogItem> getZhCNLog() {
        return zhCNLog;
    }

    public List<UpdateLogItem> getZhTWLog() {
        return zhTWLog;
    }

    public void setDefaultLog(List<UpdateLogItem> defaultLog) {
        this.defaultLog = defaultLog;
    }

    public void setEnLog(List<UpdateLogItem> enLog) {
        this.enLog = enLog;
    }

    public void setEsLog(List<UpdateLogItem> esLog) {
        this.esLog = esLog;
    }

    /**
     * Autoboxes the primitive, so after a call through this setter getForced can no longer meet a
     * null field.
     */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setInLog(List<UpdateLogItem> inLog) {
        this.inLog = inLog;
    }

    public void setOutsideUpdateLog(String outsideUpdateLog) {
        this.outsideUpdateLog = outsideUpdateLog;
    }

    public void setPtLog(List<UpdateLogItem> ptLog) {
        this.ptLog = ptLog;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public void setRuLog(List<UpdateLogItem> ruLog) {
        this.ruLog = ruLog;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionControlId(Integer versionControlId) {
        this.versionControlId = versionControlId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setZhCNLog(List<UpdateLogItem> zhCNLog) {
        this.zhCNLog = zhCNLog;
    }

    public void setZhTWLog(List<UpdateLogItem> zhTWLog) {
        this.zhTWLog = zhTWLog;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and any null field or list prints as null.
        return "VersionEntity{" + "versionControlId=" + versionControlId + ", versionName='" + versionName + '\'' + ", versionCode=" + versionCode +
                ", forced=" + forced + ", pushed=" + pushed + ", updateType='" + updateType + '\'' + ", outsideUpdateLog='" + outsideUpdateLog + '\'' +
                ", defaultLog=" + defaultLog + ", enLog=" + enLog + ", zhCNLog=" + zhCNLog + ", zhTWLog=" + zhTWLog + ", inLog=" + inLog +
                ", esLog=" + esLog + ", ptLog=" + ptLog + ", ruLog=" + ruLog + '}';
    }
}
