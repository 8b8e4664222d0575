package com.ixlavik.lingdo.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.lib.common.UserInfo;
import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;
import com.ixlavik.lingdo.unifylogin.UnifyLoginApi;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade for the host app: init, SMS codes and the unified login, with the host's
 * listeners.
 */
public class IdsLingdo {

    public interface InitListener {
        void onSuccess();

        void onError(String msg);
    }

    public interface IdsLingdoCallBack {
        void onSucceeded(String result);

        void onFailed(String msg);
    }

    public interface LoginListener {
        void onSuccess(UserInfo info);

        void onCancel();

        void onFailed(int code, String msg);

        void onLogout();
    }

    /** The app's id and key and the params of initialize: GAME_ID, HAS_UI ("1": the SDK shows its login UI). */
    public static class Settings {
        private final HashMap<String, Object> params = new HashMap<>();

        public Settings(String appId, String appKey) {
            params.put("APP_ID", appId);
            params.put("APP_KEY", appKey);
        }

        public HashMap<String, Object> getParams() {
            return params;
        }
    }

    private static InitListener initListener;

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    /** Reads the SDK's config and assets; the init listener hears the outcome. */
    public static void initialize(Activity activity, Settings settings) {
        Map<String, Object> params = settings.getParams();
        IdsLingdoCache.get(activity).setParams(params);
        try {
            UnifyLoginApi.init(activity, !"1".equals(String.valueOf(params.get("HAS_UI"))));
            String gameId = (String) params.get("GAME_ID");
            if (!TextUtils.isEmpty(gameId)) {
                UnifyLoginCache.get().setGameId(gameId);
            }
        } catch (RuntimeException e) {
            if (initListener != null) {
                initListener.onError(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    /** The host Activity's onCreate: the SDK keeps no state of its own there. */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    /** The host Activity's onDestroy: closes the SDK's loading bar and dialogs. */
    public static void onDestroy(Activity activity) {
        LoadingDialogUtil.getInstance().closeLoadingBar();
        UnifyLoginDialogManger.closeAlldialog();
    }

    /** Asks the account server to send an SMS code of type ("login", "bind", "check_bind") to phone. */
    public static void getVerificationCodeUnify(Activity activity, String phone, String type, final IdsLingdoCallBack callBack) {
        UnifyLoginRequest.getInstance().accountGetcode(type, phone, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                callBack.onSucceeded(object.toString());
            }

            @Override
            public void onFail(int code, Object object) {
                callBack.onFailed(code == -1 ? object.toString()
                        : UnifyLoginRequest.getInstance().getResult(object.toString()).desc);
            }
        });
    }

    public static void setLoginListener(final LoginListener listener) {
        CallBackManager.getInstance().setLoginListener(listener == null ? null : new UnifyLoginListener() {
            @Override
            public void loginSuccess(com.ixlavik.lingdo.unifylogin.bean.UserInfo userInfo) {
                UserInfo info = new UserInfo();
                info.playerId = userInfo.playerId;
                listener.onSuccess(info);
            }

            @Override
            public void loginFail(int errorCode, String errorMessage) {
                listener.onFailed(errorCode, errorMessage);
            }

            @Override
            public void loginout() {
                listener.onLogout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private static String param(Map<String, Object> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A login of a ConstSet type, reported to the login listener:
     * TYPE_NOUI_PHONE_LOGIN: LOGIN_PHONE (or "mobile") and LOGIN_PHONE_CODE;
     * TYPE_USERNAME_PASSWORD_LOGIN: LOGIN_PASSWORD with LOGIN_PHONE, else with LOGIN_NAME;
     * TYPE_THIRD_PARTY_LOGIN: LOGIN_TYPE TYPE_QQ_LOGIN or TYPE_WECHAT_LOGIN, with the saved
     * credentials or a new authorisation;
     * else guest (TYPE_GUEST_LOGIN), the saved session (TYPE_TOKEN_LOGIN) or the login panel.
     */
    public static void loginUnify(Activity activity, int type, HashMap<String, Object> params) {
        UnifyLoginListener listener = CallBackManager.getInstance().getLoginListener();
        UnifyLoginHelper helper = UnifyLoginHelper.getInstance();
        String phone = param(params, ConstSet.LOGIN_PHONE);
        if (phone == null) {
            phone = param(params, "mobile");
        }
        if (type == ConstSet.TYPE_NOUI_PHONE_LOGIN) {
            helper.phoneLogin(activity, phone, param(params, ConstSet.LOGIN_PHONE_CODE), listener);
        } else if (type == ConstSet.TYPE_USERNAME_PASSWORD_LOGIN && phone != null) {
            helper.loginByPhonePasswd(activity, phone, param(params, ConstSet.LOGIN_PASSWORD), listener);
        } else if (type == ConstSet.TYPE_USERNAME_PASSWORD_LOGIN) {
            helper.loginByUserName(activity, param(params, ConstSet.LOGIN_NAME), param(params, ConstSet.LOGIN_PASSWORD), listener);
        } else if (type == ConstSet.TYPE_THIRD_PARTY_LOGIN && ConstSet.TYPE_QQ_LOGIN.equals(param(params, ConstSet.LOGIN_TYPE))) {
            HashMap saved = helper.getQQLoginParams(activity);
            if (saved.isEmpty()) {
                helper.qqAuth(activity, listener);
            } else {
                helper.qqLogin(activity, saved, listener);
            }
        } else if (type == ConstSet.TYPE_THIRD_PARTY_LOGIN) {
            HashMap saved = helper.getWechatLoginParams(activity);
            if (saved.isEmpty()) {
                helper.wechatAuth(activity, listener);
            } else {
                helper.wechatLogin(activity, saved, listener);
            }
        } else {
            UnifyLoginApi.login(activity, type, listener);
        }
    }
}
