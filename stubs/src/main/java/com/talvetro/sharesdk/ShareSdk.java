/*
 * Stand-in for the share SDK's hand-off to QQ, QZone, WeChat and WeChat Moments (social apps
 * that aren't here): a share goes nowhere; it is recorded (channel and content) in shares(), and
 * the listener, when given, is told it completed.
 */
package com.talvetro.sharesdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSdk {
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_CIRCLE = "WechatCircle";

    private static final List<Share> SHARES = new ArrayList<>();

    /** Told of a share's end. */
    public interface ShareListener {
        void onComplete(String channel);
    }

    /** One recorded share. */
    public static class Share {
        public final String channel;
        public final ShareParams params;

        Share(String channel, ShareParams params) {
            this.channel = channel;
            this.params = params;
        }
    }

    public static void shareToQQ(Context context, ShareParams params, ShareListener listener) {
        share(QQ, params, listener);
    }

    public static void shareToQZone(Context context, ShareParams params, ShareListener listener) {
        share(QZONE, params, listener);
    }

    public static void shareToWechat(Context context, ShareParams params, ShareListener listener) {
        share(WECHAT, params, listener);
    }

    public static void shareToWechatCircle(Context context, ShareParams params, ShareListener listener) {
        share(WECHAT_CIRCLE, params, listener);
    }

    public static synchronized List<Share> shares() {
        return new ArrayList<>(SHARES);
    }

    private static void share(String channel, ShareParams params, ShareListener listener) {
        synchronized (ShareSdk.class) {
            SHARES.add(new Share(channel, params));
        }
        if (listener != null) {
            listener.onComplete(channel);
        }
    }
}
