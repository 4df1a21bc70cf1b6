package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

/**
 * A topic (article): the base of ModelList; missing keys give 0 or "".
 */
public class BaseListModel extends JsonModel {
    private int id;
    private String name;
    private String pic;
    private String pushTime;
    private String time;
    private String content;

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getPic() {
        return pic;
    }

    public final String getPushTime() {
        return pushTime;
    }

    public final String getTime() {
        return time;
    }

    public final String getContent() {
        return content;
    }

    @Override
    public void parse(JSONObject json) {
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.pic = json.optString("pic");
        this.pushTime = json.optString("pushTime");
        this.time = json.optString("time");
        this.content = json.optString("content");
    }
}
