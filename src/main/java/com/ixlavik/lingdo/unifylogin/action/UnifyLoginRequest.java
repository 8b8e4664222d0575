/*
 * Each account call builds a string map and hands it to post. post sends the map through
 * RequestHelper and sorts the reply with getResult before the caller's callback runs. The session
 * lives outside this class, in UnifyLoginCache (token, open id, the activity whose preferences
 * hold the last login type), AccountManager, LocalAccounts, SwitchManager and AgreementCache.
 * signIn fills all of these before onSuccess fires, and an expired token empties the token and
 * account before onFail.
 */
package com.ixlavik.lingdo.unifylogin.action;

import com.google.gson.Gson;
import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.LoginType;
import com.ixlavik.lingdo.unifylogin.bean.SwitchInfo;
import com.ixlavik.lingdo.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.lingdo.unifylogin.tools.AgreementCache;
import com.ixlavik.lingdo.unifylogin.tools.LocalAccounts;
import com.ixlavik.lingdo.unifylogin.tools.RequestHelper;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account calls: a JSON POST to UnifyLoginConfig.UNIFYLOGIN_URL + "account/<call>", answered
 * with {code, desc, result}. Code 0 reaches onSuccess(0, body); any other code reaches
 * onFail(code, body), and a failed request onFail(-1, message). A result that carries a player is
 * the signed-in account: it becomes the session (token, account, saved accounts, switches).
 */
public class UnifyLoginRequest {
    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls share
     * one instance.
     */
    private static UnifyLoginRequest instance;

    public static class Response {
        /**
         * Stays -1 until a reply is parsed, so a body that is not JSON counts as a failure in
         * post.
         */
        public int code = -1;
        public String desc;
        public JSONObject result;
    }

    public static synchronized UnifyLoginRequest getInstance() {
        if (instance == null) {
            instance = new UnifyLoginRequest();
        }
        return instance;
    }

    /** The reply's code, desc and result; a text that is no reply keeps code -1 with itself as desc. */
    public Response getResult(String body) {
        Response response = new Response();
        // Set before parsing so that a body that is not JSON, such as an HTML error page, is kept
        // as desc. A JSON body replaces it: "{}" gives code -1, desc "" and result null.
        response.desc = body;
        try {
            JSONObject json = new JSONObject(body);
            response.code = json.optInt("code", -1);
            response.desc = json.optString("desc");
            response.result = json.optJSONObject("result");
        } catch (Exception e) {
            // not a reply of the account server
        }
        return response;
    }

    public void accountGetcode(String type, String phone, RequestCallback cb) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("mobile", phone);
        post("getcode", map, cb);
    }

    public void accountlogin(Map<String, String> map, RequestCallback cb) {
        accountlogin(map, false, cb);
    }

    /** imei: the login is sent with imei=1. */
    public void accountlogin(Map<String, String> map, boolean imei, RequestCallback cb) {
        if (imei) {
            // Written into the caller's own map, so the same map reused for a later call still
            // carries imei.
            map.put("imei", "1");
        }
        post("login", map, cb);
    }

    public void accountBind(Map<String, String> map, RequestCallback cb) {
        post("bind", map, cb);
    }

    public void accountRealName(Map<String, String> map, RequestCallback cb) {
        post("realname", map, cb);
    }

    public void verifyCredentials(Map<String, String> map, RequestCallback cb) {
        post("verify_credentials", map, cb);
    }

    public void checkisWorthUser(RequestCallback cb) {
        // The null map means the call passes no parameters of its own.
        post("worth", null, cb);
    }

    /** Makes key and secret the session's token and keeps the login type for the next start. */
    public static void saveToken(int loginType, String key, String secret) {
        UnifyLoginCache.get().setAccessToken(key);
        UnifyLoginCache.get().setTokenSecret(secret);
        SharedPreferencesUtil.sharedPreferencesSet(UnifyLoginCache.get().getmActivity(), "last_login_type",
                String.valueOf(loginType));
    }

    private void post(String call, Map<String, String> map, final RequestCallback cb) {
        RequestHelper.stringRequest(UnifyLoginConfig.UNIFYLOGIN_URL + "account/" + call, map, new RequestCallback() {
            @Override
            public void onSuccess(int status, Object body) {
                Response response = getResult(body.toString());
                if (response.code != 0) {
                    // An expired token clears both the token and the account before the failure is
                    // reported, so later calls do not send the stale token.
                    if (response.code == ConstSet.TOKEN_EXPIRED) {
                        saveToken(-1, null, null);
                        AccountManager.getInstance().setUnifyLoginResult(null);
                    }
                    // The raw body is passed on, and callers run it through getResult to show its
                    // desc; callers tell it apart from a transport failure because that one always
                    // has code -1.
                    cb.onFail(response.code, body);
                    return;
                }
                // A reply whose result has no player, or that has no result at all, succeeds
                // without touching the session.
                if (response.result != null && response.result.has("player")) {
                    // Runs before onSuccess so the callback already sees the new token, account
                    // and switches.
                    signIn(response.result);
                }
                cb.onSuccess(0, body);
            }

            @Override
            public void onFail(int status, Object message) {
                // -1 tells callers that message is transport text and not a server body to parse.
                cb.onFail(-1, message);
            }
        });
    }

    private void signIn(JSONObject result) {
        Gson gson = new Gson();
        UnifyLoginResult login = gson.fromJson(result.toString(), UnifyLoginResult.class);
        AccountManager.getInstance().setUnifyLoginResult(login);
        UnifyLoginCache.get().setOpenid(login.player.player_id);
        // LoginType.valueOf needs login_type to be an exact constant name. For example, "Hqq"
        // stores 4. Any other name throws IllegalArgumentException, and onSuccess is then never
        // reached.
        saveToken(LoginType.valueOf(login.player.login_type).getValue(), login.token_key, login.tokenSecret);
        LocalAccounts.getInstance().addAccountToLocal(login);
        if (result.has("switch")) {
            // The switch object is parsed from its JSON text into SwitchInfo; keys it lacks stay
            // 0.
            SwitchManager.getInstance().setSwitchInfo(gson.fromJson(result.optString("switch"), SwitchInfo.class));
        }
        if (result.has("agreement")) {
            // Replaced only when the reply carries agreement; otherwise the previous cache stays.
            AgreementCache.cache = gson.fromJson(result.optString("agreement"), AgreementCache.Result.class);
        }
    }
}
