/*
 * Plain holder for share details: app name, version, icon and download URLs, md5, tip, remark,
 * channel and a start/end time pair. It does not parse JSON, so every value comes through the
 * setters. The strings stay null until set, and both times stay 0.
 */
package com.zenlanor.fz.shouyouhelper.model;

public final class ShareInfo {

    private String appName;

    private String appVersion;

    private String iconUrl;

    private String downloadUrl;

    /**
     * Stored as given, with no format check or hashing done here.
     */
    private String md5;

    private String tip;

    private String remark;

    private String channel;

    /**
     * Stays at 0 until setStartTime is called. No check here keeps it at or below endTime.
     */
    private long startTime = 0L;

    /**
     * Stays at 0 until setEndTime is called.
     */
    private long endTime = 0L;

    public String getAppName() {
        return appName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTip() {
        return tip;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRemark() {
        return remark;
    }

    public String getChannel() {
        return channel;
    }
}
