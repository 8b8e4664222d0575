/*
 * Stand-in for GSYVideoPlayer's obfuscated manager facade: a(context) leaves full screen,
 * c() pauses and d() resumes the playing video.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class d_2 {
    public static boolean a(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    public static void c() {
        GSYVideoManager.onPause();
    }

    public static void d() {
        GSYVideoManager.onResume();
    }
}
