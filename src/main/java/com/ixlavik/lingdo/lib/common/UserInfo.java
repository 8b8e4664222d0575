package com.ixlavik.lingdo.lib.common;

/**
 * The signed-in player as the host app sees it.
 */
public class UserInfo {
    public String playerId;
}
