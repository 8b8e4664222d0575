/*
 * Hosts a two-page ViewPager: page 0 is a VideoListFragment built from the "extra_list" string
 * extra, and page 1 is a GameDetailFragment. beforeInit creates the list fragment and
 * handleChildLogic assembles the pages, so beforeInit has to run first. Page switches and the back
 * key go through d_2. Pause and resume are forwarded to the current page as hidden-state changes.
 */
package com.talvetro.yogeng.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.widget.adapter.MainPagerAdapter
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.GameDetailFragment
import com.talvetro.yogeng.videotest.VideoPlayManager
import com.sydanex.weplay.store.manager.DlogManager
import com.shuyu.gsyvideoplayer.d_2
import kotlinx.android.synthetic.main.activity_main.*

class VideoListActivity : BaseActivity() {

    companion object starter {
        fun start(activity: Context, data: String) {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("extra_list", data)
            activity.startActivity(intent)
        }
    }

    private var pagerAdapter: FragmentPagerAdapter? = null
    private var listFragment: VideoListFragment? = null
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun getContentLayoutId(): Int = R.layout.activity_main

    override fun beforeInit() {
        super.beforeInit()
        intent?.let {
            // A missing extra becomes an empty string rather than null.
            val info = it.getStringExtra("extra_list") ?: ""
            listFragment = VideoListFragment.newInstance(info)
        }
    }

    override fun handleChildLogic(savedInstanceState: Bundle?) {
        // The add order fixes the page indexes used below, 0 for the list and 1 for game detail;
        // this throws if beforeInit left listFragment null.
        fragments.add(listFragment!!)
        fragments.add(GameDetailFragment())

        pagerAdapter = MainPagerAdapter(supportFragmentManager, fragments)
        view_page.adapter = pagerAdapter
        view_page.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Returning to the list calls d_2.d() only while VideoPlayManager.isEnabled().
                // Leaving it always calls d_2.c().
                if (position == 0){
                    if (VideoPlayManager.isEnabled()){
                        d_2.d()
                    }
                }else{
                    d_2.c()
                    if(fragments[1] is GameDetailFragment){
                        // The home/lift event is reported only when moving off page 0, once per
                        // selection of page 1.
                        DlogManager.report("home","lift")
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // When d_2.a returns true, the back press is consumed and nothing else runs.
        if (d_2.a(this)){
            return
        }
        // From the game page, back scrolls to the list first; the activity handles back normally
        // only on page 0.
        if (view_page.currentItem != 0){
            view_page.setCurrentItem(0,true)
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        if(view_page != null){
            // currentItem doubles as an index into fragments because the adapter was given the
            // same list; onResume below sends false.
            fragments[view_page.currentItem].onHiddenChanged(true)
        }

    }

    override fun onResume() {
        super.onResume()
        if(view_page != null){
            fragments[view_page.currentItem].onHiddenChanged(false)
        }
    }
}
