/*
 * Full-screen player for a single Video passed as JSON. onCreate decodes it, fixes the orientation
 * from a boolean extra, then finds the player and calls h(). d() exposes the player, and e()
 * builds its options, taking the cover image and URL from the decoded video.
 */
package com.talvetro.yogeng.module.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.data.Video
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoPlayActivity : GSYBaseActivityDetail(){

    private var playerView: StandardGSYVideoPlayer? = null
    private var videoInfo: Video? = null

    companion object {
        //传入的视频信息
        private const val EXTRA_VIDEO_INFO = "video_info"
        //是否是横屏
        private const val EXTRA_IS_HORIZONTAL = "is_horizontal"


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val infoJson = intent.getStringExtra(EXTRA_VIDEO_INFO)
        // If the extra is missing, Gson returns null, which leaves videoInfo null and makes the
        // cover and URL in e() null too.
        videoInfo = Gson().fromJson(infoJson, Video::class.java)
        // A missing flag defaults to false, which gives portrait; only true selects landscape.
        requestedOrientation = if (!intent.getBooleanExtra(EXTRA_IS_HORIZONTAL, false)) {
            //竖屏
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            //横屏
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(R.layout.activity_video_player)
        playerView = findViewById(R.id.detail_player)
        playerView?.titleTextView?.visibility  = View.GONE
        playerView?.backButton?.visibility = View.GONE
        h()
    }

    override fun d(): GSYBaseVideoPlayer? {
      // Returns the same view as getPlayer, which stays null until onCreate has found it.
      return getPlayer()
    }

    fun getPlayer(): StandardGSYVideoPlayer?{
       return playerView
    }

    override fun e(): GSYVideoOptionBuilder {
        //增加封面
        val imageView = ImageView(this)
        // The cover is loaded into a new ImageView that no layout holds, and the builder receives
        // it as the thumbnail.
        ImageLoader.getInstance().load(videoInfo?.bigImg, imageView)
        val gsyVideoOption = GSYVideoOptionBuilder()
        return gsyVideoOption.setThumbImageView(imageView)
                .setUrl(videoInfo?.url)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)//不要自动横竖切换
                .setLockLand(false)//不锁屏
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f)
    }

    override fun a() {
    }

    /**
     * 是否启动旋转横竖屏,true表示启动
     */
    override fun b(): Boolean {
        return true
    }
}
