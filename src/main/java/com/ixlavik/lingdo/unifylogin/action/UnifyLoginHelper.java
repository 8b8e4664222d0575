/*
 * Signs users in to an account service with six kinds of credential: guest device, phone plus SMS
 * code, phone plus password, user name, QQ and WeChat. It also binds phones, submits real-name
 * data and looks up the session's account. Each login method puts login_type and device_id from
 * UnifyLoginCache into a parameter map, shows a loading bar and hands the map to
 * UnifyLoginRequest.accountlogin. Its callback closes the bar, reports to the UnifyLoginListener
 * and records a result event through DlogHelper. QQ and WeChat first get tokens from
 * WechatAndQQHelper, then log in and store the tokens in shared preferences so the
 * get...LoginParams methods can rebuild the map later. Guest, user-name, QQ, WeChat and
 * account-info successes end in showSafeDilaogByWorth.
 */
package com.ixlavik.lingdo.unifylogin.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.unifylogin.UnifyLoginApi;
import com.ixlavik.lingdo.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.lingdo.unifylogin.Utils.ULog;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.lingdo.unifylogin.bean.LoginType;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.dialog.SafeNotifyDialog;
import com.ixlavik.lingdo.unifylogin.dialog.UnifyLoginDialog;
import com.ixlavik.lingdo.unifylogin.tools.BasicConfig;
import com.ixlavik.lingdo.unifylogin.tools.DlogHelper;
import com.ixlavik.lingdo.unifylogin.tools.FloatUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.WorthUserTools;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; it holds no per-login state, so each call
 * carries its own activity and listener through anonymous callbacks.
 */
public class UnifyLoginHelper {

    /**
     * Zero-length array used only as the lock object inside getInstance.
     */
    private static byte[] sysn = new byte[0];

    private static UnifyLoginHelper instance;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards; the method is synchronized on the class and also locks sysn around the null
     * check.
     */
    public static synchronized  UnifyLoginHelper getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new UnifyLoginHelper();
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private UnifyLoginHelper() {};


    /**
     * 游客登录
     *
     * @param activity 当前activity
     * @param newguest 是否作为新游客登录
     */
    public void guestLogin(Activity activity, boolean newguest, UnifyLoginListener unifyLoginListener) {
        // 游客登录
        // Copies kept for the anonymous callback below, which reads them after this method has
        // returned.
        final Activity mActivity = activity;
        final UnifyLoginListener unifyguestLoginLisener = unifyLoginListener;

        // Start event for the guest flow; the same event id is passed to DlogHelper.getPidAndUid
        // when the success or failure event is recorded in the callback.
        DlogHelper.CustomEventPoint("IDSTLG02000001",null, null, null);

        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", UnifyLoginCache.get().getNudid());
        map.put("login_type", LoginType.Hdevice.name());
        // The "newguest" key is sent only when the flag is true and is left out otherwise; the
        // code-1 retry path below calls back in with true.
        if (newguest) {
            map.put("newguest", "1");
        }
        // Uses the two-argument accountlogin overload, unlike phoneLogin, which passes its imei
        // flag to the three-argument one.
        UnifyLoginRequest.getInstance().accountlogin(map, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                Log.d("guestLogin==","object ");
                UserInfo userInfo = UserInfo.createUserInfo();

                // 关闭登录loading
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // The listener is null-checked on every guest path, so a caller may start a guest
                // login without a listener.
                if (null != unifyguestLoginLisener) {
                    unifyguestLoginLisener.loginSuccess(userInfo);
                }
                // 此处会弹出安全提示
                showSafeDilaogByWorth(mActivity);

                // The login_type value in result events separates the flows: "0" guest, "1" phone
                // password, "2" phone code, "3" user name, "4" QQ, "5" WeChat.
                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "0",  DlogHelper.getPidAndUid("IDSTLG02000001"));
            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // The failure body is parsed as JSON, and its "result" array is read as a list of
                // phone-number strings; a missing array is treated as empty.
                if (code == 1) { // 设备存在绑定手机号
                    try {
                        JSONArray jsonArray = new JSONObject(object.toString()).optJSONArray("result");
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        // The branches are tested in order. With notUI set,
                        // guestLoginShowPhoneLogs on and a listener present, the list goes back to
                        // the caller as errCode_Login_HasPhoneList. If notUI is set but the
                        // listener is null, the first branch fails and the second matches through
                        // getNotUI, so the guest login is retried as a new guest. A retry also
                        // happens for an empty list or when the induce_bind switch is 0.
                        if(UnifyLoginCache.get().getNotUI() && UnifyLoginApi.getInstance().guestLoginShowPhoneLogs && null != unifyguestLoginLisener) {
                            //游戏自UI模式且开通游客登录提示关联手机号列表功能
                            unifyguestLoginLisener.loginFail(UnifyErrorCode.errCode_Login_HasPhoneList, jsonArray.toString());
                        }
                        else if(jsonArray.length()<1 || UnifyLoginCache.get(mActivity).getNotUI() || SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 0) {
                            // 游客没有可绑手机或者自UI模式或者引导绑手机的开关关闭，
                            // 发起重新游客登录
                            guestLogin(mActivity, true, unifyguestLoginLisener);
                            // Returning here skips the failure event below; the retried guestLogin
                            // records its own start and result events.
                            return;
                        } else if(jsonArray.length() == 1) {
                                String mobile = jsonArray.getString(0);
                                new UnifyLoginDialog(mActivity).showHasPhoneBindPhone(mobile);
                        } else {
                            // With two or more numbers, each entry is copied into a String array
                            // for the activity-taking overload; for example, a three-entry list
                            // gives mobiles of length 3.
                            String[] mobiles = new String[jsonArray.length()];
                            for(int i=0; i<mobiles.length; i++){
                                mobiles[i] = jsonArray.get(i).toString();
                            }
                            new UnifyLoginDialog(mActivity).showHasPhoneBindPhone(mActivity, mobiles);
                        }

                    } catch (JSONException e) {
                        // A malformed failure body is only printed; the listener receives neither
                        // loginSuccess nor loginFail in this case, but the failure event below is
                        // still recorded.
                        e.printStackTrace();
                    }

                } else if (null != unifyguestLoginLisener) {
                    // Any code other than 1 goes to the caller unchanged, with the raw response
                    // text.
                    unifyguestLoginLisener.loginFail(code, object.toString());
                }
                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "0",  DlogHelper.getPidAndUid("IDSTLG02000001").toString());
            }
        });
    }

    /**
     * 手机号验证码登录
     *
     * @param phone 手机号
     * @param vaildCode 验证码
     */
    public void phoneLogin(final Activity activity, final String phone, final String vaildCode, final UnifyLoginListener unifyLoginListener) {
        // Convenience overload that always sends imei as false.
        phoneLogin(activity, phone, vaildCode, false, unifyLoginListener);
    }

    /**
     * The code parameter is the SMS code put into the map; inside the callbacks, the int code
     * parameter shadows it and holds the server result instead.
     */
    public void phoneLogin(final Activity activity, final String phone, final String code,
                           boolean imei, final UnifyLoginListener unifyLoginListener) {
        DlogHelper.CustomEventPoint("IDSTLG02000006",null, null, null);
        LoadingDialogUtil.getInstance().showLoadingBar(activity);

        Map<String, String> map = new HashMap<>();
        map.put("login_type", LoginType.Hcode.name());
        map.put("device_id", UnifyLoginCache.get().getNudid());
        map.put("mobile", phone);
        map.put("code", code);

        UnifyLoginRequest.getInstance().accountlogin(map, imei, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // The listener is called without a null check here and in onFail, so callers of
                // this method must pass a non-null listener.
                unifyLoginListener.loginSuccess(UserInfo.createUserInfo());

                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "2",  DlogHelper.getPidAndUid("IDSTLG02000006"));
            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                unifyLoginListener.loginFail(code, object.toString());

                // Failure events for the credential flows use getExtAndTime with the response
                // text, while successes use getPidAndUid with the start event id.
                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "2",  DlogHelper.getExtAndTime("IDSTLG02000006", object.toString()));
            }
        });
    }

    /**
     * 手机号密码登录
     *
     * @param phone 手机号
     * @param pwd 密码
     */
    public void loginByPhonePasswd(final Activity activity, final String phone, final String pwd,
                                   final UnifyLoginListener unifyLoginListener) {

        DlogHelper.CustomEventPoint("IDSTLG02000002",  null, null, null);

        LoadingDialogUtil.getInstance().showLoadingBar(activity);

        Map<String, String> map = new HashMap<>();
        map.put("login_type", LoginType.Hphone.name());
        map.put("device_id", UnifyLoginCache.get().getNudid());
        map.put("mobile", phone);
        map.put("password", pwd);
        UnifyLoginRequest.getInstance().accountlogin(map, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // Phone-password success reports to the listener but does not call
                // showSafeDilaogByWorth, unlike the guest, user-name, QQ and WeChat paths.
                unifyLoginListener.loginSuccess(UserInfo.createUserInfo());

                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "1",  DlogHelper.getPidAndUid("IDSTLG02000002"));

            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                unifyLoginListener.loginFail(code, object.toString());

                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "1",  DlogHelper.getExtAndTime("IDSTLG02000002", object.toString()));
            }
        });

    }

    /**
     * 用户名密码登录
     *
     * @param userName 用户名
     * @param pwd 密码
     */
    public void loginByUserName(final Activity activity, final String userName, final String pwd,
                                final UnifyLoginListener unifyLoginListener) {

        DlogHelper.CustomEventPoint("IDSTLG02000005",  null, null, null);

        LoadingDialogUtil.getInstance().showLoadingBar(activity);

        Map<String, String> map = new HashMap<>();
        map.put("login_type", LoginType.Huser.name());
        map.put("device_id", UnifyLoginCache.get().getNudid());
        map.put("login_name", userName);
        map.put("password", pwd);
        UnifyLoginRequest.getInstance().accountlogin(map, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                unifyLoginListener.loginSuccess(UserInfo.createUserInfo());
                // The final activity parameter is captured here so that the safety check can run
                // against it after the request completes.
                showSafeDilaogByWorth(activity);

                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "3",  DlogHelper.getPidAndUid("IDSTLG02000005"));
            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                unifyLoginListener.loginFail(code, object.toString());

                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "3",  DlogHelper.getExtAndTime("IDSTLG02000005", object.toString()));
            }
        });
    }

    /**
     * 调用QQ授权
     * @param activity
     * @param unifyLoginListener
     */
    public void qqAuth(final Activity activity, final UnifyLoginListener unifyLoginListener) {
        ULog.d("qqLogin.onsuccess.start");

        DlogHelper.CustomEventPoint("IDSTLG02000003",  null, null, null);

        // 弹出qq登录的loading
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        // The loading bar opened above stays up through token retrieval; it is closed either in
        // onFail here or in qqLogin's callbacks after the account request.
        WechatAndQQHelper.getQQLoginInfo(activity, new QQLoginCallBack() {

            @Override
            public void onSuccess(String appId, String open_id, String access_token, String pf) {
                ULog.d("qqLogin.onsuccess");
                HashMap<String, String > extMap = new HashMap<String, String>();
                extMap.put("device_id", UnifyLoginCache.get().getNudid());
                extMap.put("appid", appId);
                extMap.put("access_token", access_token);
                extMap.put("openid", open_id);
                extMap.put("pf", pf);
                extMap.put("login_type", LoginType.Hqq.name());

                // The account request is issued first and the tokens are stored afterwards, under
                // the same keys that getQQLoginParams reads and removeQQAuthParams deletes.
                UnifyLoginHelper.this.qqLogin(activity, extMap, unifyLoginListener);

                SharedPreferencesUtil.sharedPreferencesSet(activity, "QQ_APPID", appId);
                SharedPreferencesUtil.sharedPreferencesSet(activity, "QQ_ACCESS_TOKEN", access_token);
                SharedPreferencesUtil.sharedPreferencesSet(activity, "QQ_OPENID", open_id);
                SharedPreferencesUtil.sharedPreferencesSet(activity, "QQ_PF", pf);
            }

            @Override
            public void onFail(String msg) {
                ULog.d("qqLogin.onFail: "+msg);
                if (null != unifyLoginListener) {
                    // A token-retrieval failure is reported with code -1 and the message text, so
                    // callers cannot tell it from an account failure by its code alone.
                    unifyLoginListener.loginFail(-1, msg.toString());
                }
                LoadingDialogUtil.getInstance().closeLoadingBar();

                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "4",  DlogHelper.getExtAndTime("IDSTLG02000003", msg));
            }
        });
    }

    /**
     * @return HashMap QQ登录所需的参数
     */
    public HashMap getQQLoginParams(Activity activity) {
        // Only access_token and open_id are required below; an empty appid or pf is still copied
        // into the map.
        String app_id = SharedPreferencesUtil.get(activity, "QQ_APPID");
        String access_token = SharedPreferencesUtil.get(activity, "QQ_ACCESS_TOKEN");
        String open_id = SharedPreferencesUtil.get(activity, "QQ_OPENID");
        String pf = SharedPreferencesUtil.get(activity, "QQ_PF");
        HashMap<String, String > extMap = new HashMap<String, String>();
        // Returns an empty map, not null, when either required value is missing, so callers should
        // test isEmpty before passing the result to qqLogin.
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(open_id) ) {
            return extMap;
        }
        extMap.put("appid", app_id);
        extMap.put("access_token", access_token);
        extMap.put("openid", open_id);
        extMap.put("pf", pf);
        extMap.put("login_type", LoginType.Hqq.name());
        extMap.put("device_id", UnifyLoginCache.get().getNudid());

        return extMap;
    }

    /**
     * 移除QQ登录的一些参数
     * @param activity
     */
    public void removeQQAuthParams(Activity activity) {
        SharedPreferencesUtil.del(activity, "QQ_APPID");
        SharedPreferencesUtil.del(activity, "QQ_ACCESS_TOKEN");
        SharedPreferencesUtil.del(activity, "QQ_OPENID");
        SharedPreferencesUtil.del(activity, "QQ_PF");
        // Besides the four preference keys, this blanks the "KEY_TENCENT_CACHE" entry in
        // BasicConfig by writing an empty string.
        BasicConfig.putString("KEY_TENCENT_CACHE", "");
    }

    /**
     * QQ登录，传入QQ登录需要的参数
     * @param mActivity
     * @param hashMap   QQ登录需要的参数，public HashMap getQQLoginParams(Activity activity)方法获取
     * @param unifyLoginListener 回调函数
     */
    public void qqLogin(final Activity mActivity, HashMap hashMap, final UnifyLoginListener unifyLoginListener) {
        // No loading bar is opened here; these callbacks close the one shown by qqAuth, which also
        // applies when a caller passes a map from getQQLoginParams directly.
        UnifyLoginRequest.getInstance().accountlogin(hashMap, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                ULog.d("qqLogin.unifyAccount.onsuccess");
                // 关闭登录loading
                LoadingDialogUtil.getInstance().closeLoadingBar();
                UserInfo userInfo = UserInfo.createUserInfo();
                if (null != unifyLoginListener) {
                    unifyLoginListener.loginSuccess(userInfo);
                }
                // 此处会弹出安全提示
                showSafeDilaogByWorth(mActivity);

                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "4",  DlogHelper.getPidAndUid("IDSTLG02000003"));
            }

            @Override
            public void onFail(int code, Object object) {
                ULog.d("qqLogin.unifyAccount.onFail");
                LoadingDialogUtil.getInstance().closeLoadingBar();
                if (null != unifyLoginListener) {
                    // The listener always gets -1; the server code is used only for the 1108 check
                    // below.
                    unifyLoginListener.loginFail(-1, object.toString());
                }
                // On code 1108 the stored QQ tokens are cleared, so the next getQQLoginParams call
                // returns an empty map and a fresh qqAuth is needed.
                if (code == 1108) {
                    removeQQAuthParams(mActivity);
                }
                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "4",  DlogHelper.getExtAndTime("IDSTLG02000003", object.toString()));
            }
        });
    }

    /**
     * 调用微信授权
     * @param activity
     * @param unifyLoginListener
     */
    public void wechatAuth(final Activity activity, final UnifyLoginListener unifyLoginListener) {
        ULog.d("wechatLogin.onsuccess.start");

        DlogHelper.CustomEventPoint("IDSTLG02000004", null, null, null);

        // 弹出微信登录的loading
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        WechatAndQQHelper.getWechatLoginInfo(activity, new WechatLoginCallBack() {

            @Override
            public void onSuccess(String appId, String open_id, String access_token) {
                ULog.d("wechatLogin.wechat.onsuccess");
                HashMap<String, String > extMap = new HashMap<String, String>();
                extMap.put("device_id", UnifyLoginCache.get().getNudid());
                extMap.put("appid", appId);
                extMap.put("access_token", access_token);
                extMap.put("openid", open_id);
                extMap.put("login_type", LoginType.Hwx.name());

                // As with QQ, the login request goes out first and the three WeChat values are
                // stored afterwards for getWechatLoginParams; WeChat carries no pf value.
                UnifyLoginHelper.this.wechatLogin(activity, extMap, unifyLoginListener);

                SharedPreferencesUtil.sharedPreferencesSet(activity, "WECHAT_APPID", appId);
                SharedPreferencesUtil.sharedPreferencesSet(activity, "WECHAT_ACCESS_TOKEN", access_token);
                SharedPreferencesUtil.sharedPreferencesSet(activity, "WECHAT_OPENID", open_id);
            }

            @Override
            public void onFail(String msg) {
                ULog.d("wechatLogin.wechat.onFail: "+msg);
                if (null != unifyLoginListener) {
                    // A WeChat-side failure is reported with code -1 and the message, and the
                    // loading bar opened above is closed here.
                    unifyLoginListener.loginFail(-1, msg.toString());
                }
                LoadingDialogUtil.getInstance().closeLoadingBar();

                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "5",  DlogHelper.getExtAndTime("IDSTLG02000004", msg));
            }
        });
    }

    /**
     * @return HashMap 微信登录所需的参数
     */
    public HashMap getWechatLoginParams(Activity activity) {
        String app_id = SharedPreferencesUtil.get(activity, "WECHAT_APPID");
        String access_token = SharedPreferencesUtil.get(activity, "WECHAT_ACCESS_TOKEN");
        String open_id = SharedPreferencesUtil.get(activity, "WECHAT_OPENID");
        HashMap<String, String > extMap = new HashMap<String, String>();
        // Same rule as the QQ version: an empty map comes back when the access token or openid is
        // missing, while an empty appid is still copied.
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(open_id) ) {
            return extMap;
        }
        extMap.put("appid", app_id);
        extMap.put("access_token", access_token);
        extMap.put("openid", open_id);
        extMap.put("login_type", LoginType.Hwx.name());
        extMap.put("device_id", UnifyLoginCache.get().getNudid());

        return extMap;
    }

    /**
     * 移除微信登录的一些参数
     * @param activity
     */
    public void removeWechatAuthParams(Activity activity) {
        SharedPreferencesUtil.del(activity, "WECHAT_APPID");
        SharedPreferencesUtil.del(activity, "WECHAT_ACCESS_TOKEN");
        SharedPreferencesUtil.del(activity, "WECHAT_OPENID");
        // Also blanks the BasicConfig entry "user_wx_wx_login_access_token", not the Tencent key
        // cleared by removeQQAuthParams.
        BasicConfig.putString("user_wx_wx_login_access_token", "");
    }

    /**
     * 微信登录，传入微信登录需要的参数
     * @param mActivity
     * @param hashMap   微信登录需要的参数，public HashMap getWechatLoginParams(Activity activity)方法获取
     * @param unifyLoginListener 回调函数
     */
    public void wechatLogin(final Activity mActivity, HashMap hashMap, final UnifyLoginListener unifyLoginListener) {
        // No loading bar is opened here; this mirrors qqLogin, closing the bar in both callbacks.
        UnifyLoginRequest.getInstance().accountlogin(hashMap, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                ULog.d("wechatLogin.UnifyAccount.onSuccess: "+code);
                LoadingDialogUtil.getInstance().closeLoadingBar();
                UserInfo userInfo = UserInfo.createUserInfo();
                if (null != unifyLoginListener) {
                    unifyLoginListener.loginSuccess(userInfo);
                }
                // 此处会弹出安全提示
                showSafeDilaogByWorth(mActivity);

                DlogHelper.CustomEventPoint("IDSTLG02000007",  "login_type", "5",  DlogHelper.getPidAndUid("IDSTLG02000004"));
            }

            @Override
            public void onFail(int code, Object object) {
                ULog.d("wechatLogin.UnifyAccount.onFail: "+code);
                LoadingDialogUtil.getInstance().closeLoadingBar();
                if (null != unifyLoginListener) {
                    // As in qqLogin, failures reach the listener as -1, and the real code only
                    // decides whether the stored tokens are dropped.
                    unifyLoginListener.loginFail(-1, object.toString());
                }
                // Code 1108 removes the stored WeChat values, so getWechatLoginParams returns an
                // empty map until wechatAuth runs again.
                if (code == 1108) {
                    removeWechatAuthParams(mActivity);
                }
                DlogHelper.CustomEventPoint("IDSTLG02000008",  "login_type", "5", DlogHelper.getExtAndTime("IDSTLG02000004", object.toString()));
            }
        });
    }

    /**
     * 绑定手机号码
     *
     * @param mobile 手机号
     * @param smscode 验证码
     */
    public void bindphone(String mobile, String smscode, final RequestCallback callback) {
        // Binding shows no loading bar and records no event; it only builds the map and forwards
        // the server result.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", UnifyLoginCache.get().getNudid());
        map.put("mobile", mobile);
        map.put("code", smscode);

        // The wrapper passes code and object through unchanged, so callback must be non-null.
        UnifyLoginRequest.getInstance().accountBind(map, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                callback.onSuccess(code, object);
            }

            @Override
            public void onFail(int code, Object object) {
                callback.onFail(code, object);
            }
        });
    }

    /**
     * 绑定实名
     *
     * @param name 真实名字
     * @param idcard 证件号码
     * @param callback
     */
    public void readName(String name, String idcard,final RequestCallback callback){
        Map<String, String> map = new HashMap<>();
        map.put("card", idcard);
        map.put("name",name);
        // card_type is always sent as the fixed string "1"; name and idcard are sent as given.
        map.put("card_type","1");
        UnifyLoginRequest.getInstance().accountRealName(map ,new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                callback.onSuccess(code, object);
            }
            @Override
            public void onFail(int code, Object object) {
                callback.onFail(code, object);
            }
        });
    }

    /**
     * 查看当前cookie所关联的用户信息
     *
     * @param callback
     */
    public void getAccountInfo(final RequestCallback callback){
        // Passes null as the first argument and hands the caller's callback straight to
        // verifyCredentials, with no loading bar or safety check.
        UnifyLoginRequest.getInstance().verifyCredentials(null ,callback);
    }

    /**
     * 查看当前cookie所关联的用户信息
     * @param activity 当前activity
     */
    public void getAccountInfo(final Activity activity, final UnifyLoginListener mLoginListener){

        // This overload treats a successful credential check like a login: it shows a loading bar,
        // builds UserInfo, reports loginSuccess and runs the safety check.
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().verifyCredentials(null ,new RequestCallback(){

            @Override
            public void onSuccess(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                UserInfo userInfo = UserInfo.createUserInfo();

                mLoginListener.loginSuccess(userInfo);
                // 此处会弹出安全提示
                showSafeDilaogByWorth(activity);
            }

            @Override
            public void onFail(int code, Object object) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // Failures are reported as -1 with the response text, whatever code the request
                // returned.
                mLoginListener.loginFail(-1, object.toString());
            }
        });

    }

    /**
     * 检查用户，需要时按gametype弹出安全提示
     *
     * @param activity
     */
    public void showSafeDilaogByWorth(final Activity activity) {

        Log.i("UnifyAccount","===>>>  gameType:"+UnifyLoginCache.get().getGametype());
        // WorthUserTools decides whether a dialog is needed; only its onSuccess shows one. With
        // gametype 1 a SafeNotifyDialog is queued through UnifyLoginDialogManger.orderFloatDialog,
        // and any other value, such as 0, goes through FloatUtils.showSafeDialog.
        WorthUserTools.checkUserAndShowSafeDialog(activity, new RequestCallback() {

            @Override
            public void onSuccess(int code, Object object) {
                if(1 == UnifyLoginCache.get().getGametype()){
                    UnifyLoginDialogManger.orderFloatDialog(new SafeNotifyDialog(activity));
                }else {
                    FloatUtils.showSafeDialog(activity);
                }
            }

            @Override
            public void onFail(int code, Object object) {
                // A failed check is only logged; by this point the login result has already been
                // delivered to the listener.
                ULog.i("checkUserAndShowSafeDialog ===>>>> fail");
            }
        });
    }

    public void login(){
    }
}
