/*
 * Reads a push payload. The top-level message text is always read, and title, msg_id, msg_type and
 * game_id are read only from a nested "aps" object when that key is present.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage extends JsonModel {
    
    private String message;
    
    private String msgId;
    
    private String title;
    
    private int msgType;
    
    private String gameId;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
    
    public int getMsgType() {
        return msgType;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        this.message = json.optString("message");
        // Without "aps", title, msgId and gameId stay null and msgType stays 0.
        if (json.has("aps")) {
            // If "aps" exists but is not an object, this throws JSONException.
            JSONObject aps = json.getJSONObject("aps");
            this.title = aps.optString("title");
            this.msgId = aps.optString("msg_id");
            this.msgType = aps.optInt("msg_type");
            this.gameId = aps.optString("game_id");
        }
    }

}
