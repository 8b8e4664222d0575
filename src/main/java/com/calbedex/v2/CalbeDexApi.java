package com.calbedex.v2;

import android.content.Context;

import com.calbedex.track.StatTracker;
import com.calbedex.v2.model.ModuleEvent;
import com.calbedex.v2.model.PlayerInfo;

/**
 * v2 接口: 初始化, 玩家登录登出和模块事件, 都交给 StatTracker 上报.
 */
public final class CalbeDexApi {

    private static Context context;

    private CalbeDexApi() {
    }

    /**
     * StatTracker reads the ANDROID_ID and the version name itself, and has no use for an app
     * key, so appKey, androidId and versionName are not passed on.
     */
    public static void init(Context context, String appId, String appKey, String channel,
                            String androidId, String versionName) {
        CalbeDexApi.context = context.getApplicationContext();
        StatTracker.initWithChannel(context, appId, channel);
    }

    /**
     * 玩家登录: 注册玩家并开始会话(stat/register, stat/session_start)
     */
    public static void onPlayerLogin(PlayerInfo player) {
        StatTracker.register(player.getPlayerId());
    }

    /**
     * 玩家登出: 结束当前会话(stat/session_end)
     */
    public static void onPlayerLogout(PlayerInfo player) {
        StatTracker.resumeSession(context);
    }

    /**
     * 模块事件: 作为行为 ACTION_MODULE_EVENT 上报(stat/report)
     */
    public static void onModuleEvent(ModuleEvent event) {
        CalbeDexV2API.report(CalbeDexV2API.ACTION_MODULE_EVENT,
                "module_code", event.getModuleCode(),
                "module_name", event.getModuleName(),
                "current_state", event.getCurrentState(),
                "previous_state", event.getPreviousState());
    }
}
