/*
 * Shows a single VideoListFragment in R.id.layout_fragment, built from the "extra_list" string
 * extra. Pause and resume are forwarded to it as hidden-state changes.
 */
package com.talvetro.yogeng.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gsd.talvetro.weplay.base.BaseActivity
import com.talvetro.yogeng.R

class VideoListWithoutGameActivity : BaseActivity() {
    companion object Starter {
        fun start(activity: Context, data: String) {
            val intent = Intent(activity, VideoListWithoutGameActivity::class.java)
            intent.putExtra("extra_list", data)
            activity.startActivity(intent)
        }
    }

    private var listFragment: VideoListFragment? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_video_list_without_game
    }

    override fun handleChildLogic(savedInstanceState: Bundle?) {
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and no second copy is added.
        listFragment = supportFragmentManager.findFragmentById(R.id.layout_fragment) as? VideoListFragment
        if (listFragment != null) return
        intent?.let {
            val info = it.getStringExtra("extra_list") ?: ""
            listFragment = VideoListFragment.newInstance(info)
            listFragment?.let { fragment ->
                supportFragmentManager.beginTransaction().add(R.id.layout_fragment,fragment).commit()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the list fragment it is hidden while paused, and onResume reverses this; nothing
        // happens if listFragment is null.
        listFragment?.onHiddenChanged(true)
    }

    override fun onResume() {
        super.onResume()
        listFragment?.onHiddenChanged(false)
    }

}
