package com.calbedex.v2.model;

/**
 * 玩家信息. StatTracker keeps the app id given at init, so only the player id is reported.
 */
public class PlayerInfo {

    private String playerId;
    private String appId;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
