/*
 * Stand-in for the QQ and WeChat authorisation step (the Tencent QQ Connect and WeChat SDKs, which
 * need their apps on the device and can't be had). For an app id it grants the platform user
 * signed in on the device (user) an open id and a fresh access token, and keeps them, so the
 * account server stand-in can check a login's credentials (check) and hand out the user's
 * profile (profile). An empty app id is denied, as the platform denies an app it doesn't know.
 */
package stubs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialAuth {
    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";

    public interface Grant {
        void onGranted(String openId, String accessToken);

        void onDenied(String msg);
    }

    /** The platform user signed in on this device. */
    public static String user = "player";

    /** "platform:appId:openId" -> the access token granted last */
    private static final Map<String, String> tokens = new HashMap<String, String>();

    private static String openId(String platform, String appId) {
        return UUID.nameUUIDFromBytes((platform + ":" + appId + ":" + user).getBytes()).toString()
                .replace("-", "").toUpperCase();
    }

    public static synchronized void authorize(String platform, String appId, Grant grant) {
        if (appId == null || appId.length() == 0) {
            grant.onDenied(platform + ": no app id");
            return;
        }
        String openId = openId(platform, appId);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(platform + ":" + appId + ":" + openId, token);
        grant.onGranted(openId, token);
    }

    /** Whether token is the one granted last to openId for appId. */
    public static synchronized boolean check(String platform, String appId, String openId, String token) {
        return token != null && token.equals(tokens.get(platform + ":" + appId + ":" + openId));
    }

    /** The user's profile as JSON once the app was granted, else null. */
    public static synchronized String profile(String platform, String appId) {
        if (!tokens.containsKey(platform + ":" + appId + ":" + openId(platform, appId))) {
            return null;
        }
        return "{\"nickname\":\"" + user + "\"}";
    }
}
