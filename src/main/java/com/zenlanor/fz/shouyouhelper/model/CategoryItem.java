package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

/**
 * A recommended app; missing keys give "".
 */
public final class CategoryItem extends JsonModel {
    private String name;
    private String intro;
    private String iconUrl;
    private String downloadUrl;
    private String packageName;

    public final String getName() {
        return name;
    }

    public final String getIntro() {
        return intro;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public void parse(JSONObject json) {
        this.name = json.optString("name");
        this.intro = json.optString("intro");
        this.iconUrl = json.optString("iconUrl");
        this.downloadUrl = json.optString("downloadUrl");
        this.packageName = json.optString("packageName");
    }
}
