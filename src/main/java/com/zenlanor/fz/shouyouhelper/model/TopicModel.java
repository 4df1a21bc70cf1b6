/*
 * Holds one topic entry parsed from JSON. id and pic are always required. When a non-empty title
 * is present, the news-style fields are also read: commentId, newsLead, newsPic and a
 * comma-separated gameId list, which becomes required in that case.
 */
package com.zenlanor.fz.shouyouhelper.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicModel extends JsonModel {

    // ID
    private String id;

    // 类型
    private int type;

    // 图片链接
    private String pic;

    // web链接地址
    private String url;
    
    // topic 标题
    private String title;
    
    private String commentId;
    
    /**
     * Filled only in the title branch of parse. parse appends without clearing, so parsing one
     * instance twice gives duplicates.
     */
    private List gameIds = new ArrayList();
    
    private String newsLead;
    
    private String newsPic;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
 
    public List getGameIds() {
        return gameIds;
    }
    
    public String getCommentId() {
        return commentId;
    }
    
    public String getNewsLead() {
        return newsLead;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        // getString throws JSONException when id or pic is absent, whatever the title holds.
        this.id = json.getString("id");
        this.type = json.optInt("type");
        this.pic = json.getString("pic");
        this.url = json.optString("url");
        
        // An absent or empty title skips the whole block, leaving title, commentId, newsLead and
        // newsPic null and gameIds empty.
        if (json.optString("title") != null && !json.optString("title").equals("")) {
            this.title = json.optString("title");
            this.commentId = json.optString("commentId");
            // This re-reads pic with optString, replacing the value set above with the same
            // string.
            this.pic = json.optString("pic");
            this.newsLead = json.optString("newsLead");
            this.newsPic = json.optString("newsPic");
            // 新闻的游戏id用","链接起来了
            String gameId = json.getString("gameId");
            if (gameId != null && gameId.length() > 0) {
                String[] ids = gameId.split(",");
                if (ids != null) {
                    for (String id : ids) {
                        this.gameIds.add(Integer.valueOf(id));
                    }
                }
            }
        }
    }
}
