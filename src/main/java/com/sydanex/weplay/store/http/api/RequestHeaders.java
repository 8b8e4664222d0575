/*
 * Supplies request headers for the HTTP layer through a lazily created singleton. buildHeaders
 * sets only a User-Agent. signRequest adds a nonce and a timestamp, then a sign computed from the
 * relative URL and the header map. The User-Agent packs channel, device, a compact app version and
 * the login token into one string.
 */
package com.sydanex.weplay.store.http.api;

import android.os.Build;
import android.support.annotation.NonNull;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.http.BaseRequestHeaders;
import com.gsd.talvetro.weplay.util.DeviceUtils;
import com.gsd.talvetro.weplay.utils.SignUtils;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.sydanex.weplay.store.WePlayGameApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders extends BaseRequestHeaders {

    private static final String TAG = "a";
    private static RequestHeaders instance = null;
    private static StringBuilder sb = new StringBuilder();

    private RequestHeaders() {

    }

    public static RequestHeaders getInstance(){
        if (instance == null) {
            instance = new RequestHeaders();
        }
        return instance;
    }

    @Override
    public void signRequest(Map<String, String> header, String relativeUrl) {
        header.put("nonce", SignUtils.generateNonce());
        header.put("timestamp", SignUtils.currentTimestamp());
        // sign is put last, so the nonce and timestamp are already in the header map passed to
        // SignUtils.sign.
        header.put("sign", SignUtils.sign(relativeUrl, header, "YOUR_SIGN_KEY"));
    }

    @Override
    public Map<String, String> buildHeaders(String absoluteURL, String method) {
        Map<String, String> headerMap = new HashMap<>();
        String userAgent = buildUserAgent();
        headerMap.put("User-Agent", userAgent);
        return headerMap;
    }

    /**
     * 自定义UserAgent
     */
    @NonNull
    public static String buildUserAgent() {
        String channel = EnvManager.getInstance().getChannel();
        String phoneBrand = Build.BRAND;
        String phoneVersion = "Android " + Build.VERSION.RELEASE;
        String phoneType = DeviceUtils.getPhoneType();
        String version = DeviceUtils.getVersionName(WePlayGameApplication.instance);
        String token = LoginPrefs.getToken();
        StringBuffer versionBuffer = new StringBuffer();
        // The version name is compacted: the leading part is kept unless it is "0", and each later
        // part is zero-padded to two digits, so "1.2.10" becomes "10210" and "0.9.5" becomes
        // "0905".
        String[] versionSplit = version.split("[.]");
        for (int i = 0; i < versionSplit.length; i++) {
            String s = versionSplit[i];
            if (i == 0) {
                if (!s.equals("0")) {
                    versionBuffer.append(s);
                }
            } else {
                if (s.length() < 2) {
                    versionBuffer.append(0);
                }
                versionBuffer.append(s);
            }
        }
        // The compact version appears twice, as the product token and as the version query value,
        // and the token is read from login prefs each time the agent is built.
        return "weplay/" + versionBuffer.toString() + " (" + phoneBrand + "; " + phoneVersion + "; Scale/2.00) "
                + "| channel=" + channel + "&version=" + versionBuffer.toString() + "&phoneType=" + phoneType + "&platform=" + "1" + "&device_id=" + "" + "&access_token=" + token;
    }
}
