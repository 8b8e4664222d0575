/*
 * Stores the login token and ygid as strings in the private "sp_login" SharedPreferences of the
 * app instance. The getters return "" when nothing is saved. Saves use apply(), so later reads see
 * the new value at once while the disk write happens asynchronously.
 */
package com.talvetro.yogeng.videotest.login;

import android.content.Context;

import com.sydanex.weplay.store.WePlayGameApplication;

public class LoginPrefs {
    public static void saveToken(String token) {
        WePlayGameApplication.instance.getSharedPreferences("sp_login", Context.MODE_PRIVATE).edit().putString("user_token", token).apply();
    }

    public static String getToken() {
        return WePlayGameApplication.instance.getSharedPreferences("sp_login", Context.MODE_PRIVATE).getString("user_token", "");
    }

    public static void saveYgid(String ygid) {
        WePlayGameApplication.instance.getSharedPreferences("sp_login", Context.MODE_PRIVATE).edit().putString("ygid", ygid).apply();
    }

    public static String getYgid() {
        return WePlayGameApplication.instance.getSharedPreferences("sp_login", Context.MODE_PRIVATE).getString("ygid", "");
    }

}
