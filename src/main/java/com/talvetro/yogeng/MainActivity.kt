/*
 * Hosts a three-page horizontal pager (search, main tabs, game detail) that opens on the middle
 * page and returns to it on back press before the activity closes. A page-change listener hides
 * the page recorded in currentPage, shows the newly selected one and then updates currentPage.
 * Activity pause and resume are also forwarded as hidden changes to whichever page is current. At
 * startup a dialog warns when the device is not on Wi-Fi, and video playback stays paused until
 * the user chooses to continue.
 */
package com.talvetro.yogeng

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.arialyy.aria.util.NetUtils
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.util.KeyboardUtils
import com.gsd.talvetro.weplay.widget.adapter.MainPagerAdapter
import com.talvetro.yogeng.videotest.VideoPlayManager
import com.talvetro.yogeng.module.game.GameDetailFragment
import com.talvetro.yogeng.module.search.SearchFragment
import com.talvetro.yogeng.module.video.NetworkDialog
import com.sydanex.weplay.store.widget.HorizontalViewPager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    private var fragmentAdapter: FragmentPagerAdapter? = null
    private val fragments = ArrayList<Fragment>()
    // Index of the page last shown; it starts at 1 so the pager opens on MainTabFragment, and
    // PageChangeListener reads it to know which page to hide.
    private var currentPage = 1

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun handleChildLogic(bundle: Bundle?) {
        // The order of these adds fixes the pager indices (0 search, 1 main tabs, 2 game detail)
        // that showMainPage, showSearchPage and onBackPressed hard-code.
        fragments.add(SearchFragment())
        fragments.add(MainTabFragment())
        fragments.add(GameDetailFragment())
        fragmentAdapter = MainPagerAdapter(supportFragmentManager, fragments)

        view_page.adapter = fragmentAdapter
        view_page.addOnPageChangeListener(PageChangeListener(view_page, this))
        view_page.currentItem = currentPage

        checkNetworkAndWarn()
    }

    fun showMainPage() {
        view_page.setCurrentItem(1, true)
    }

    fun showSearchPage() {
        view_page.setCurrentItem(0, true)
    }
    /**
     * 判断是否Wi-Fi，如果不是则警告
     */
    private fun checkNetworkAndWarn() {
        // Off Wi-Fi, playback is disabled and paused before the dialog appears; Continue
        // re-enables and resumes it, while Cancel keeps it disabled and paused.
        if (!NetUtils.isWifi(this)) {
            VideoPlayManager.setEnabled(false)
            GSYVideoManager.onPause()
            NetworkDialog()
                    .apply { setListener(object : NetworkDialog.NetworkDialogListener {
                        override fun onContinue() {
                            VideoPlayManager.setEnabled(true)
                            GSYVideoManager.onResume()
                        }

                        override fun onCancel() {
                            VideoPlayManager.setEnabled(false)
                            GSYVideoManager.onPause()
                        }

                    })}
                    .show(supportFragmentManager, "NetworkDialog")
        }
    }

    override fun onBackPressed() {
        // Leaving full-screen video consumes the back press first; after that, any page other than
        // 1 goes back to the main page, and only from page 1 does the activity finish.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (view_page.currentItem != 1) {
            view_page.setCurrentItem(1, true)
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The safe call covers a null synthetic view; the current page is told it is hidden so it
        // can pause its own work while the activity is paused.
        view_page?.let { fragments[it.currentItem].onHiddenChanged(true) }
    }

    override fun onResume() {
        super.onResume()
        view_page?.let { fragments[it.currentItem].onHiddenChanged(false) }
    }

    private class PageChangeListener(private val pager: HorizontalViewPager, private val activity: MainActivity)
        : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Every scroll state change, including the start of a drag, hides the soft keyboard.
            KeyboardUtils.hideKeyboard(pager.context)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Example: swiping from page 1 to 0 shows fragment 0, hides fragment 1 (the old
            // currentPage), then sets currentPage to 0, so the two calls must come before the
            // assignment.
            activity.fragments[position].onHiddenChanged(false)
            activity.fragments[activity.currentPage].onHiddenChanged(true)
            activity.currentPage = position
        }
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
