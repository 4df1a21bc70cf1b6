/*
 * Reads an app update descriptor. version, url, force_update, expire_time and desc are required
 * and throw JSONException when absent, while versionName is optional. After parsing, forceUpdate
 * is also set to true once the current time has reached expireTime, so a past deadline turns any
 * update into a forced one.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateModel extends JsonModel {

    /**
     * 更新内部版本的版本号
     */
    private int version;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 更新地址
     */
    private String url;

    /**
     * 是否强制更新
     */
    private boolean forceUpdate;

    /**
     * 约定更新截止时间，如果到达此时间，即可认为是强制更新
     */
    private long expireTime;

    /**
     * 版本说明
     */
    private String desc;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        this.version = json.getInt("version");
        this.url = json.getString("url");
        // Only the integer 1 sets the flag. A non-integer value makes getInt throw.
        this.forceUpdate = (json.getInt("force_update") == 1);
        this.expireTime = json.getLong("expire_time");
        this.desc = json.getString("desc");
        this.versionName = json.optString("versionName");
        
        // The current time in milliseconds is divided by 1000, so expire_time is compared in
        // seconds. For example, with expire_time 1000 and a clock of 1000500 ms, 1000 >= 1000
        // holds and the update becomes forced. An expire_time of 0 always forces it.
        if (!this.forceUpdate && System.currentTimeMillis() / 1000 >= this.expireTime) {
            this.forceUpdate = true;
        }
    }
}
