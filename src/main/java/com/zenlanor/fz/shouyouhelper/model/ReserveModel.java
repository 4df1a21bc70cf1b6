/*
 * Holds one reservation entry, with its game id, name and picture, parsed from JSON with opt
 * lookups. Missing keys become empty strings or zero.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

public final class ReserveModel extends JsonModel {

    private int reserveId;

    private int gameId;

    private String gameName;

    private String pic;

    private String reserveTime;

    public String getPic() {
        return pic;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public int getReserveId() {
        return reserveId;
    }
    
    @Override
    public void parse(JSONObject json) {
        this.reserveId = json.optInt("reserveId");
        this.gameId = json.optInt("gameId");
        this.gameName = json.optString("gameName");
        this.pic = json.optString("pic");
        // The reservation time is kept as the server's string, with no date parsing.
        this.reserveTime = json.optString("reserveTime");
    }

}
