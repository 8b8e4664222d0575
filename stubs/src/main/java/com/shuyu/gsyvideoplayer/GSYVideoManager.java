/*
 * Stand-in for GSYVideoPlayer's video manager (the player isn't served for the support
 * library): the one playing video's pause and resume, leaving full screen, and the mute switch.
 * No media is decoded: a player only keeps its state.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private static boolean paused;
    private static boolean fullScreen;
    private static GSYBaseVideoPlayer current;
    private boolean mute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Mutes (true) or unmutes the playing video. */
    public void a(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** The player that starts now; the one playing before stops. */
    public static void setCurrent(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            current.onVideoPause();
        }
        current = player;
        paused = false;
    }

    public static GSYBaseVideoPlayer getCurrent() {
        return current;
    }

    public static void onPause() {
        paused = true;
        if (current != null) {
            current.onVideoPause();
        }
    }

    public static void onResume() {
        paused = false;
        if (current != null) {
            current.onVideoResume();
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    /** Stops and lets go of the playing video. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.onVideoPause();
        }
        current = null;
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
