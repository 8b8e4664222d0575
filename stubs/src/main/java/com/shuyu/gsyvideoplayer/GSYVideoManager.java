/*
 * Stand-in for GSYVideoPlayer's video manager (the player isn't served for the support
 * library): the one playing video's pause and resume, and leaving full screen.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static boolean paused;
    private static boolean fullScreen;

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
    }

    /** Leaves full screen; true when the player was in it (the back press is used up). */
    public static boolean backFromWindowFull(Context context) {
        boolean was = fullScreen;
        fullScreen = false;
        return was;
    }
}
