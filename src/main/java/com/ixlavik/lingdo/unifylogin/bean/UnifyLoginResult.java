/*
 * Gson fills the public fields by name from a login reply's result object, and
 * UnifyLoginRequest.signIn reads player_id, login_type, token_key and tokenSecret from it.
 */
package com.ixlavik.lingdo.unifylogin.bean;

import android.text.TextUtils;

/**
 * The account server's login result (Gson bean). Two results are the same saved account when
 * their player ids match.
 */
public class UnifyLoginResult {
    public Account account;
    public Player player;
    public String token_key;
    public String tokenSecret;

    public static class Account {
        public String phone;
        public String uid;
        public String real_name;
        public long last_login_time;
    }

    public static class Player {
        public String nickname;
        public String player_id;
        public String image;
        public String login_type;
        public String phone;
        public String login_time;
    }

    private String playerId() {
        return player == null ? null : player.player_id;
    }

    @Override
    public boolean equals(Object o) {
        // A result with no player has a null id. All such results equal each other, and hashCode
        // gives each of them 0, consistent with equals.
        return o instanceof UnifyLoginResult && TextUtils.equals(playerId(), ((UnifyLoginResult) o).playerId());
    }

    @Override
    public int hashCode() {
        return playerId() == null ? 0 : playerId().hashCode();
    }
}
