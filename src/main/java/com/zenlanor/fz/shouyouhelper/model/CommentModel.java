/*
 * Holds one comment read from a JSON object. parse copies each key with opt lookups, so a missing
 * key leaves an empty string or zero instead of throwing.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

public final class CommentModel extends JsonModel {

    private String id;

    /**
     * 服务器返回的时间，long型
     */
    private long date;

    private String author;

    private String content;

    private int floor;

    public String getAuthor() {
        return author;
    }

    public long getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public int getFloor() {
        return floor;
    }

    @Override
    public void parse(JSONObject json) {
        this.id = json.optString("id");
        // The server's long is stored as given, with no unit conversion or range check.
        this.date = json.optLong("date");
        this.author = json.optString("author");
        this.content = json.optString("content");
        this.floor = json.optInt("floor");
    }
    
}
