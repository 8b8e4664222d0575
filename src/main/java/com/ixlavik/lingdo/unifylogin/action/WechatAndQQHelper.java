/*
 * The two login methods read the app id from UnifyLoginCache and ask SocialAuth for an
 * authorisation. They then pass the granted open id and token on with that same app id, or pass
 * the denial message. The two info methods ask SocialAuth for the stored profile text, answer
 * before returning, and fail with "not authorized" when there is none. updateProfileRequest works
 * on its own and posts a QQ nickname and avatar to the account server.
 */
package com.ixlavik.lingdo.unifylogin.action;

import android.app.Activity;

import com.ixlavik.lingdo.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.lingdo.unifylogin.bean.QQUserInfo;
import com.ixlavik.lingdo.unifylogin.tools.RequestHelper;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;

import java.util.HashMap;

import stubs.SocialAuth;

/**
 * The QQ and WeChat authorisation step: the app id from the game's config, the open id and
 * access token from the platform (here stubs.SocialAuth).
 */
public class WechatAndQQHelper {
    /**
     * Fixed pf value passed as the fourth value of every QQ grant.
     */
    private static final String QQ_PF = "openmobile_android";

    public static void getQQLoginInfo(Activity activity, final QQLoginCallBack callBack) {
        // Read once and captured, so the grant reports the app id that was actually used for the
        // authorisation.
        final String appId = UnifyLoginCache.get().getQq_app_id();
        SocialAuth.authorize(SocialAuth.QQ, appId, new SocialAuth.Grant() {
            @Override
            public void onGranted(String openId, String accessToken) {
                callBack.onSuccess(appId, openId, accessToken, QQ_PF);
            }

            @Override
            public void onDenied(String msg) {
                callBack.onFail(msg);
            }
        });
    }

    public static void getWechatLoginInfo(Activity activity, final WechatLoginCallBack callBack) {
        // Same capture as for QQ; a WeChat grant carries no pf.
        final String appId = UnifyLoginCache.get().getWechatAppid();
        SocialAuth.authorize(SocialAuth.WECHAT, appId, new SocialAuth.Grant() {
            @Override
            public void onGranted(String openId, String accessToken) {
                callBack.onSuccess(appId, openId, accessToken);
            }

            @Override
            public void onDenied(String msg) {
                callBack.onFail(msg);
            }
        });
    }

    public static void getQQInfo(Activity activity, QQInfoCallBack callBack) {
        String profile = SocialAuth.profile(SocialAuth.QQ, UnifyLoginCache.get().getQq_app_id());
        // Null means SocialAuth holds no QQ profile for this app id; either callback runs on the
        // calling thread before this method returns.
        if (profile == null) {
            callBack.onFail("not authorized");
        } else {
            callBack.onSuccess(profile);
        }
    }

    public static void getWechatInfo(Activity activity, WechatInfoCallBack callBack) {
        String profile = SocialAuth.profile(SocialAuth.WECHAT, UnifyLoginCache.get().getWechatAppid());
        if (profile == null) {
            callBack.onFail("not authorized");
        } else {
            callBack.onSuccess(profile);
        }
    }

    /** Sends the QQ nickname and avatar to the account server as the player's profile. */
    public static void updateProfileRequest(QQUserInfo userInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", userInfo.nickname);
        // figureurl_qq_2 is sent as image; HashMap accepts null values, so a missing nickname or
        // avatar is passed on as null.
        map.put("image", userInfo.figureurl_qq_2);
        // Both callbacks are empty, so neither outcome reaches the caller.
        RequestHelper.stringRequest(UnifyLoginConfig.UNIFYLOGIN_URL + "account/profile", map, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
            }

            @Override
            public void onFail(int code, Object object) {
            }
        });
    }
}
