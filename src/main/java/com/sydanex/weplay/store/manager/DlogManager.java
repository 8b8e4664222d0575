/*
 * Reports analytics to CalbeDexApi: SDK setup, player login and logout keyed by the current user
 * id, and module events. Every public method returns at once in the test environment, so nothing
 * is reported there. The shorter report overloads pass empty strings down to the four-argument
 * version, which leaves empty fields unset on the event.
 */
package com.sydanex.weplay.store.manager;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexApi;
import com.calbedex.v2.model.ModuleEvent;
import com.calbedex.v2.model.PlayerInfo;
import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.util.DeviceUtils;
import com.talvetro.yogeng.videotest.UserManager;

public class DlogManager {

    public static void init(Context context) {
        if (EnvManager.getInstance().isTestEnv()) {
            return;
        }
        // Passes the app id and key, the channel, the device ANDROID_ID and the version name.
        // Concatenating with an empty string turns a null ANDROID_ID into the text "null".
        CalbeDexApi.init(context, "YOUR_APP_ID", "YOUR_APP_KEY", EnvManager.getInstance().getChannel(), "" +
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), DeviceUtils.getVersionName(context));
    }

    public static void reportLogin() {
        String uid = UserManager.getUid();
        if (EnvManager.getInstance().isTestEnv()) {
            return;
        }
        Log.d("DlogManager", "onPlayerLogin");
        // The SDK is called only when the user id is non-empty. Otherwise only a log line is
        // written, so a login with no current user is dropped.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uid)) {
            PlayerInfo player = new PlayerInfo();
            player.setPlayerId(uid);
            player.setAppId("YOUR_APP_ID");
            CalbeDexApi.onPlayerLogin(player);
        } else {
            Log.d("DlogManager", "onPlayerLogin 传入参数为空，请检查");
        }
    }

    public static void reportLogout() {
        String uid = UserManager.getUid();
        if (EnvManager.getInstance().isTestEnv()) {
            return;
        }
        Log.d("DlogManager", "onPlayerLogout");
        // Same guard as login: an empty or null user id only logs and sends no logout.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uid)) {
            PlayerInfo player = new PlayerInfo();
            player.setPlayerId(uid);
            player.setAppId("YOUR_APP_ID");
            CalbeDexApi.onPlayerLogout(player);
        } else {
            Log.d("DlogManager", "onPlayerLogout 传入参数为空，请检查");
        }
    }

    /**
     * Missing arguments become empty strings, which the four-argument report treats as absent.
     */
    public static void report(String moduleCode) {
        report(moduleCode, "", "", "");
    }

    public static void report(String moduleCode, String moduleName) {
        report(moduleCode, moduleName, "", "");
    }

    public static void report(String moduleCode, String moduleName, String moduleCurrentState) {
        report(moduleCode, moduleName, moduleCurrentState, "");
    }

    public static void report(String moduleCode, String moduleName, String moduleCurrentState, String modulePreviousState) {
        if (EnvManager.getInstance().isTestEnv()) {
            return;
        }
        ModuleEvent event = new ModuleEvent();
        // Only non-empty values are set, so an empty or null argument leaves that field at the
        // event's default rather than an empty string.
        if (!TextUtils.isEmpty(moduleCode)) {
            event.setModuleCode(moduleCode);
        }
        if (!TextUtils.isEmpty(moduleName)) {
            event.setModuleName(moduleName);
        }
        if (!TextUtils.isEmpty(moduleCurrentState)) {
            event.setCurrentState(moduleCurrentState);
        }
        if (!TextUtils.isEmpty(modulePreviousState)) {
            event.setPreviousState(modulePreviousState);
        }
        CalbeDexApi.onModuleEvent(event);
    }

}
