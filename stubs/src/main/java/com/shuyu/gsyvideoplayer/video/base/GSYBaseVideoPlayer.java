/*
 * Stand-in for GSYVideoPlayer's base player view (no media is decoded): it shows its layout
 * (getLayoutId()), keeps the url, looping and play state, makes itself the manager's playing
 * video on startPlayLogic() and tells its callback the video is prepared.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.c.b;

/**
 * Unlike the library's base player, which is abstract and leaves getLayoutId() to its subclasses,
 * this one can be made as is, and with its layout id of 0 it inflates nothing.
 */
public class GSYBaseVideoPlayer extends FrameLayout {
    protected String mUrl;
    protected boolean mLooping;
    protected boolean mCache;
    protected String mTitle;
    protected boolean mPlaying;
    protected b mVideoAllCallBack;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mPlaying = false;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setVideoAllCallBack(b callBack) {
        mVideoAllCallBack = callBack;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void startPlayLogic() {
        GSYVideoManager.setCurrent(this);
        mPlaying = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.a(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        mPlaying = false;
    }

    public void onVideoResume() {
        if (mUrl != null && GSYVideoManager.getCurrent() == this) {
            mPlaying = true;
        }
    }
}
