/*
 * Process-wide store for login settings and session values. It holds the channel, game id and
 * type, third-party app ids, and consumer key and secret read from asset files, plus the open id,
 * access token and flags set during login. get(Activity) creates the single instance on the first
 * call and loads config unless UnifyDebug is on. get() afterwards returns that instance and throws
 * if get(Activity) has not run, and LocalAccounts and RequestHelper depend on this. The rest of
 * the login code changes the fields through plain setters.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;
import com.ixlavik.lingdo.unifylogin.Debug.UnifyDebug;
import com.ixlavik.lingdo.unifylogin.tools.assetloader.ResourceLoader;
import com.ixlavik.lingdo.unifylogin.tools.assetloader.ResourceLoaderOnline;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyLoginCache {
    private static UnifyLoginCache sCache;
    private static final byte[] SYNC = new byte[0];
    /**
     * The Activity passed on the first get(Activity) call is held in the static instance, and
     * later calls keep it.
     */
    private Activity mActivity;

    private String channel = "";
    private String gameId = "";
    private boolean isNotUI = false;
    /**
     * Stays 2 when no config file sets game_type. isOnlineGame is true only for 1.
     */
    private int gametype = 2;
    private String openid;
    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String tokenSecret;

    private String nudid;
    private String sign;
    private String udid;
    private String wechatAppid;
    private String wechatAppkey;
    private String qq_app_id;

    private boolean isShowWelcomeDialog;
    private int userdataType;
    private int bindSelectType;


    public static UnifyLoginCache get(Activity activity) {

        // Double-checked creation: only the first caller's activity is used, and later activities
        // are ignored.
        if (sCache == null) {
            synchronized (SYNC) {
                if (sCache == null) {
                    sCache = new UnifyLoginCache(activity);
                }
            }
        }
        return sCache;
    }

    public boolean isShowWelcomeDialog() {
        return isShowWelcomeDialog;
    }

    public void setShowWelcomeDialog(boolean showWelcomeDialog) {
        isShowWelcomeDialog = showWelcomeDialog;
    }

    public String getNudid() {
        return nudid;
    }

    public void setNudid(String nudid) {
        this.nudid = nudid;
    }


    private UnifyLoginCache(Activity activity) {
        mActivity = activity;
        // In debug mode no asset config is read, so channel and gameId stay empty and consumer key
        // and secret stay null until set.
        if (UnifyDebug.isDebug()){
            return;
        }
        readFromIdsConfig();
        readAppInfoFromAssetsFile(activity);
    }

    /**
     * Throws instead of creating, since construction needs an Activity.
     */
    public static UnifyLoginCache get() {
        if (sCache == null) {
            throw new RuntimeException("get(Context) never called");
        }
        return sCache;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getTokenSecret() {
        return this.tokenSecret;
    }

    public Map<String, String> getPeakHeaders(){
        Map<String,String> headers = new HashMap<>();
        JsonObject authorization = new JsonObject();
        authorization.addProperty("open_id", openid);
        // The ts key carries the access token. With open id u1, token t1 and channel c, the header
        // value is a JSON object like {"open_id":"u1","ts":"t1","sign":...,"channel":"c"}.
        authorization.addProperty("ts", accessToken);
        authorization.addProperty("sign", sign);
        authorization.addProperty("channel", channel);
        headers.put("Authorization", authorization.toString());
        return headers;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns the held Activity as a Context. LocalAccounts and RequestHelper use it for
     * preferences and the user agent.
     */
    public Context getmActivity() {
        return mActivity;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    public boolean isTokenEmpty(){
        return TextUtils.isEmpty(accessToken);
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String id) {
        this.gameId = id;
    }

    public void setNotUI(boolean isNotUI) {
        this.isNotUI = isNotUI;
    }

    public boolean getNotUI() {
        return this.isNotUI;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        // Also copied into IdsLingdoCache under open_id, so code that reads that cache sees the
        // same id.
        IdsLingdoCache.get().put("open_id", openid);
    }

    public String getWechatAppid() {
        return wechatAppid;
    }

    public String getWechatAppkey() {
        return wechatAppkey;
    }

    public String getQq_app_id() {
        return this.qq_app_id;
    }

    public int getBindSelectType() {
        return bindSelectType;
    }

    public void readFromIdsConfig(){
        // Order decides the source. ids_config.txt wins even if the other files also exist,
        // skynet_config.txt or ids_lingdo_config.txt select the online loader, and with none of
        // them the fields keep their defaults.
        if(isFileExists("ids_config.txt")){
            Log.i("unifyLoginCache", "read ids_config.txt");
            readResFromCasual();
        }else if(isFileExists("skynet_config.txt") || isFileExists("ids_lingdo_config.txt")){
            Log.i("unifyLoginCache", "readskynet_config.txt");
            readResFromOnline();
        }else{
            Log.i("unifyLoginCache", "ids_config.txt and skynet_config.txt non-existent");
        }
        Log.i("unifyLoginCache", "channel = " + channel);
        Log.i("unifyLoginCache", "wechatAppkey = " + wechatAppkey);
        Log.i("unifyLoginCache", "wechatAppid = " + wechatAppid);
        Log.i("unifyLoginCache", "gametype = " + gametype);

    }

    private void readResFromCasual(){
        channel = ResourceLoader.getDefault(mActivity).getConfig("channel_id");
        wechatAppkey = ResourceLoader.getDefault(mActivity).getConfig("weixin_app_key");
        wechatAppid = ResourceLoader.getDefault(mActivity).getConfig("weixin_app_id");
        // game_type must be an integer string. Otherwise Integer.parseInt throws
        // NumberFormatException, which reaches the caller of get(Activity).
        gametype = Integer.parseInt(ResourceLoader.getDefault(mActivity).getConfig("game_type"));
        gameId = ResourceLoader.getDefault(mActivity).getConfig("game_id");
        qq_app_id = ResourceLoader.getDefault(mActivity).getConfig("qq_app_id");
        //选择绑定的目标方式
        String bindstr = ResourceLoader.getDefault(mActivity).getConfig("bind_select_type");
        // bind_select_type is optional; when it is empty or missing, bindSelectType stays 0.
        if(!TextUtils.isEmpty(bindstr)){
            bindSelectType = Integer.parseInt(bindstr);
        }

    }

    /**
     * Online config uses upper-case WeChat keys and sets neither qq_app_id nor bindSelectType.
     */
    private void readResFromOnline(){
        channel = ResourceLoaderOnline.getDefault(mActivity).getConfig("channel_id");
        wechatAppkey = ResourceLoaderOnline.getDefault(mActivity).getConfig("WECHAT_APP_KEY");
        wechatAppid = ResourceLoaderOnline.getDefault(mActivity).getConfig("WECHAT_APP_ID");
        gametype = Integer.parseInt(ResourceLoaderOnline.getDefault(mActivity).getConfig("game_type"));
        gameId = ResourceLoaderOnline.getDefault(mActivity).getConfig("game_id");
    }

    public boolean isFileExists(String assetname){
        AssetManager assetManager = mActivity.getAssets();
        try {
            // Lists only the asset root, so a file in a subfolder is not found. Names must match
            // exactly after the argument is trimmed, and an IOException gives false.
            String[] fileNames = assetManager.list("");
            for(int i = 0; i < fileNames.length; i++){
                if(fileNames[i].equals(assetname.trim())){
                    System.out.println(assetname+"存在");
                  return true;
                }
            }
        } catch (IOException e) {
           e.printStackTrace();
            System.out.println(assetname+"不存在");
            return false;
        }
        System.out.println(assetname+"不存在");
        return false;
    }

    public void readAppInfoFromAssetsFile(Activity context) {

        try {
            // Reads the JSON asset whale/config. optString returns "" for a missing key, while an
            // unreadable file or bad JSON leaves the key and secret unchanged.
            String content = JoUtils.readFile(context.getAssets().open("whale/config"));
            JSONObject jsonObject = new JSONObject(content);
            String consumerKey = jsonObject.optString("app_key");
            String consumerSecret = jsonObject.optString("app_secret");

            setConsumerKey(consumerKey);
            setConsumerSecret(consumerSecret);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void init(Context context) {

    }

    public void setUserdataType(int userdataType) {
        this.userdataType = userdataType;
    }

    public int getUserdataType() {
        return userdataType;
    }

    public boolean showSelectDialog(){
        // userdataType defaults to 0, so this is true until setUserdataType stores another value.
        return this.userdataType == 0;
    }

    public void setGametype(int gametype) {
        this.gametype = gametype;
    }

    public int getGametype() {
        return gametype;
    }

    public boolean isOnlineGame(){
        return gametype == 1;
    }

    public String getSdkVersion(){
        return "1.2.36";
    }

}
