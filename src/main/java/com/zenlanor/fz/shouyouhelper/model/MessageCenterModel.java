/*
 * Holds one message-center entry. parse reads id, title, content and time from JSON, while the
 * read and selected flags are local state that the UI changes through markRead and setSelected.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

public final class MessageCenterModel extends JsonModel {

    private int id;

    private String title;

    private String content;

    private String time;

    /**
     * Not read from JSON. It starts false and can only move to true through markRead.
     */
    private boolean read;

    /**
     * Not read from JSON, and it is changed only by setSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setSelected(boolean isSelect) {
        this.selected = isSelect;
    }
    
    public void markRead() {
    	read= true;
    }
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void parse(JSONObject json) {
        this.id = json.optInt("id");
        // The value under row_create_time is stored as the raw string, with no date parsing.
        this.time = json.optString("row_create_time");
        this.title = json.optString("title");
        this.content = json.optString("content");
    }

    @Override
    public String toString() {
        return "MessageCenterModel [id=" + id + ", title=" + title + ", content=" + content + ", time=" + time + "]";
    }
}
