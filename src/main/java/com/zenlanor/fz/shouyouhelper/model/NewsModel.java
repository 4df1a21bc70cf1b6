/*
 * Holds one news entry parsed from JSON. Most fields use opt lookups with defaults, but pic,
 * newsLead and gameId use getString, so a missing key throws JSONException. The gameId string
 * holds comma-separated integers, which parse converts into the gameIds list.
 */
package com.zenlanor.fz.shouyouhelper.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsModel extends JsonModel {

    // 新闻ID
    private int id;

    // 新闻标题id
    private String topicId;

    private String title;

    // 新闻发布时间
    private long publishDate;
    
    private int commentCount;

    /**
     * parse appends to this list without clearing it, so parsing the same instance twice gives
     * duplicate ids.
     */
    private List gameIds = new ArrayList();

    private boolean hasVideo;

    private int newsTag;

    private String newsLead;

    private String pic;

    private String newsUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishDate() {
        return publishDate;
    }
    
    public String getPic() {
        return pic;
    }

    public List getGameIds() {
        return gameIds;
    }
    public String getTopicId() {
    	return topicId;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public int getNewsTag() {
        return newsTag;
    }

    public String getNewsLead() {
        return newsLead;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        this.id = json.optInt("id");
        this.title = json.optString("title");
        this.publishDate = json.optLong("publishDate");
		this.topicId = json.optString("topicId");
		this.commentCount = json.optInt("commentCount");
        // Only the integer 1 counts as true. A missing key takes the default 0, and any other
        // number gives false.
        this.hasVideo = json.optInt("hasVideo", 0) == 1;
        // Both keys are required. getString throws JSONException when either one is absent.
        this.pic = json.getString("pic");
        this.newsLead = json.getString("newsLead");
        this.newsTag = json.optInt("newsTag");
        // The JSON key here is lowercase newsurl.
        this.newsUrl = json.optString("newsurl");

        // 新闻的游戏id用","链接起来了
        String gameId = json.getString("gameId");
        if (gameId != null && gameId.length() > 0) {
            // For example, "12,34" splits to "12" and "34" and adds 12 and 34. A trailing comma is
            // dropped by split, but "12,,34" or "12, 34" gives a token that makes Integer.valueOf
            // throw NumberFormatException.
            String[] ids = gameId.split(",");
            if (ids != null) {
                for (String id : ids) {
                    this.gameIds.add(Integer.valueOf(id));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "NewsModel [id=" + id + ", title=" + title + ", date=" + publishDate
                + ", gameIds=" + gameIds + ", commentId=" + topicId + ", commnetCount="+commentCount
                + ", hasVideo=" + hasVideo + ", newsTag=" + newsTag + ", newsLead=" + newsLead
                + ", pic=" + pic + ", newsUrl=" + newsUrl + "]";
    }

}
