/*
 * Wraps the IdsLingdo SDK for phone-number login and posts to the app's own OAuth endpoints. init
 * registers the init listener, builds settings and initializes the SDK for the given activity.
 * sendVerificationCode asks the SDK for a code in the "login" scene, and login submits the phone
 * and code. SDK results come back through listeners set just before each call. loginWithIdsid and
 * checkVerify go through RequestHeaders with an empty tag.
 */
package com.talvetro.yogeng.network.api;

import android.app.Activity;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.net.http.callback.ResponseCallback;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.sydanex.weplay.store.http.api.RequestHeaders;

import java.util.HashMap;

public class LingdoApi {

    private static final String checkVerifyUrl = EnvManager.getInstance().getBaseUrl() + "/v1/oauth/check-verify";
    private static final String loginUrl = EnvManager.getInstance().getBaseUrl() + "/v1/oauth/login";

    public static void init(Activity activity, IdsLingdo.InitListener initListener) {
        // The listener is registered before initialize so it is already in place when
        // initialization reports back.
        IdsLingdo.setInitListener(initListener);
        IdsLingdo.Settings settings = new IdsLingdo.Settings("YOUR_APP_ID", "YOUR_APP_KEY");
        HashMap<String,Object> params = settings.getParams();
        params.put("GAME_ID", "YOUR_GAME_ID");
        params.put("HAS_UI", "1");
        IdsLingdo.initialize(activity, settings);
        // onCreate is forwarded right after initialize with a null saved state.
        IdsLingdo.onCreate(activity, null);
    }

    public static void sendVerificationCode(Activity activity, String phone, IdsLingdo.IdsLingdoCallBack callBack) {
        IdsLingdo.getVerificationCodeUnify(activity, phone, "login", callBack);
    }

    public static void login(Activity activity, String phone, String code, IdsLingdo.LoginListener loginListener) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("mobile", phone);
        params.put("code", code);
        // The login listener is a single shared slot set on every call, so each login replaces the
        // previously registered listener.
        IdsLingdo.setLoginListener(loginListener);
        IdsLingdo.loginUnify(activity, 5, params);
    }

    public static void loginWithIdsid(String idsid, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("idsid", idsid);
        RequestHeaders.getInstance().request("", loginUrl, params, callback);
    }

    public static void checkVerify(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>(1);
        // Sends an empty parameter map.
        RequestHeaders.getInstance().request("", checkVerifyUrl, params, callback);
    }

}
