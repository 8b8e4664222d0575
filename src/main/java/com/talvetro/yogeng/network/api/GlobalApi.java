/*
 * Holds endpoint URLs built from the environment's base URL and sends the client version-info
 * request through the shared RequestHeaders helper.
 */
package com.talvetro.yogeng.network.api;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.net.http.callback.ResponseCallback;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.sydanex.weplay.store.http.api.RequestHeaders;

import java.util.HashMap;

public class GlobalApi {

    /**
     * Static finals are computed once when the class loads, so a base URL switched in EnvManager
     * afterwards is not picked up by these URLs.
     */
    public static final String versionInfoUrl = EnvManager.getInstance().getBaseUrl() + "/v1/versions/info";
    public static final String globalConfigUrl = EnvManager.getInstance().getBaseUrl() + "/global/config.json";

    private static final String TAG = "b";
    public static final String serverTimeUrl = EnvManager.getInstance().getBaseUrl() + "/global/getServerTime.json";
    public static final String startAdUrl = EnvManager.getInstance().getBaseUrl() + "/global/startShowAd.json";

    /**
     * 客户端版本更新
     *
     * @param tag      请求TAG
     * @param callback 回调函数
     */
    public static void getVersionInfo(Object tag, ResponseCallback callback) {

        HashMap<String, String> params = new HashMap<>(3);
        // The only parameter is the stored ygid, which LoginPrefs returns as an empty string when
        // none has been saved.
        params.put("ygid", LoginPrefs.getYgid());
        RequestHeaders.getInstance().request(tag, versionInfoUrl, params, callback);
    }
}
