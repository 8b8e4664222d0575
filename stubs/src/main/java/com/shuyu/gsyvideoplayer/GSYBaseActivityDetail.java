/*
 * Stand-in for GSYVideoPlayer's detail-page activity: h() sets the page's player up with the
 * options of e() and starts it; d() is the player, a() the full-screen hook, b() whether the
 * page rotates with the device.
 */
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail extends AppCompatActivity {
    public abstract GSYBaseVideoPlayer d();

    public abstract GSYVideoOptionBuilder e();

    public abstract void a();

    public abstract boolean b();

    public void h() {
        GSYBaseVideoPlayer player = d();
        e().build(player);
        if (player != null) {
            player.startPlayLogic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
