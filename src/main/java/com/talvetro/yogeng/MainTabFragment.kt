/*
 * Builds a four-tab bottom tab host (home, find, a third tab, personal) whose tabs are tagged by
 * title, so fragments are found through findFragmentByTag with tabTitles[currentTab]. Taps are
 * handled by a touch listener that switches tabs by hand, sends hidden/shown notices to the old
 * and new tab fragments, reports the tap and requires login for the last tab. Hidden changes
 * arriving from MainActivity's pager are passed on to the selected tab's fragment only. After an
 * EventBus event signals IM login, the fragment loads conversations and observes IMObservable,
 * forwarding each update to MessageManager. The parent pager can be swiped only while the first
 * tab is selected.
 */
package com.talvetro.yogeng

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gsd.talvetro.weplay.base.BaseFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.LogUtils
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.find.FindFragment
import com.talvetro.yogeng.module.home.HomeFragment
import com.talvetro.yogeng.module.personal.PersonalFragment
import com.talvetro.yogeng.module.square.SquareFragment
import com.sydanex.weplay.store.im.ImManager
import com.sydanex.weplay.store.im.IMObservable
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.manager.MessageManager
import kotlinx.android.synthetic.main.activity_main.view_page
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

class MainTabFragment : BaseFragment(), Observer {
    /**
     * Selected tab index (0 to 3); it indexes tabTitles to find the tab's fragment by tag.
     */
    private var currentTab = 0
    private val redPoints = arrayOfNulls<View>(4)                ///红点tip
    /**
     * tabClasses, tabTitles, tabIcons, tabViews and redPoints are parallel arrays indexed by tab,
     * so order and length (4) must match.
     */
    private val tabClasses = arrayOf<Class<*>>(
            HomeFragment::class.java, FindFragment::class.java, SquareFragment::class.java, PersonalFragment::class.java
    )

    private val tabTitles = arrayOfNulls<String>(4)
    private val tabIcons = intArrayOf(R.drawable.selector_tab_home, R.drawable.selector_tab_find, R.drawable.selector_tab_square, R.drawable.selector_tab_personal)
    private val tabViews = arrayOfNulls<View>(4)

    override fun getLayoutName(): Int {
        return R.layout.fragment_main
    }

    override fun doLoadData() {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun isNeedShowLoadingView(): Boolean {
        return false
    }

    override fun doInit() {
        setupTabs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        val msgType = event.type
        val msgWhat = event.code
        LogUtils.debug(TAG, "msgType:$msgType msgWhat:$msgWhat")
        // IM login succeeded: start listening for messages
        if (msgType == 1 && msgWhat == 10086) {
            registerIm()
        }
    }

    private fun registerIm() {
        val success = ImManager.getInstance().isLoggedIn
        LogUtils.debug(TAG, " updateUnRedMsg: im login state $success")

        MessageManager.getInstance().loadConversations()
        // The observer is removed only in onDestroy.
        IMObservable.getInstance().addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (o is IMObservable) {
            // Only notifications from IMObservable are forwarded, with their argument unchanged.
            MessageManager.getInstance().onNewMessage(arg)
        }
    }

    private fun setupTabs() {
        // Titles must be filled before the loop below, which uses them with !! as tab tags.
        tabTitles[0] = getString(R.string.main_tab_home_text)
        tabTitles[1] = getString(R.string.main_tab_find_text)
        tabTitles[2] = getString(R.string.main_tab_3_text)
        tabTitles[3] = getString(R.string.main_tab_personal_text)

        // Sets up the host with the realtabcontent container; each spec's tag is its title, which
        // is the tag later passed to findFragmentByTag.
        tabhost.setup(activity, fragmentManager, R.id.realtabcontent)

        val length = tabTitles.size
        for (i in 0 until length) {
            tabViews[i] = createTabView(i)
            val tabSpec = tabhost.newTabSpec(tabTitles[i]!!).setIndicator(tabViews[i])
            tabhost.addTab(tabSpec, tabClasses[i], null)
        }
        tabhost.tabWidget.setDividerDrawable(R.color.transparent)
        val tabCount = tabhost.tabWidget.childCount
        for (i in 0 until tabCount) {
            tabhost.tabWidget.getChildAt(i).setOnTouchListener(TabTouchListener())
            // Each tab view is tagged with its index as a string; TabTouchListener compares it
            // with currentTab.toString().
            tabhost.tabWidget.getChildAt(i).setTag(i.toString())
        }

        // Each animation view loads its JSON and image folder from assets; null views are skipped.
        anim_home?.let {
            it.setImageAssetsFolder("home/images")
            it.setAnimation("home/data.json")
        }

        anim_find?.let {
            it.setImageAssetsFolder("find/images")
            it.setAnimation("find/data.json")
        }
        anim_msg?.let {
            it.setImageAssetsFolder("msg/images")
            it.setAnimation("msg/data.json")
        }
        anim_personal?.let {
            it.setImageAssetsFolder("personal/images")
            it.setAnimation("personal/data.json")
        }

    }


    @SuppressLint("InflateParams")
    private fun createTabView(index: Int): View? {
        val view = layoutInflater?.inflate(R.layout.main_tab_item_view, null)
        view?.findViewById<ImageView>(R.id.imageview)?.setImageResource(tabIcons[index])
        view?.findViewById<TextView>(R.id.textview)?.text = tabTitles[index]
        // The red point is hidden at creation and kept in redPoints by tab index.
        redPoints[index] = view?.findViewById(R.id.red_point)
        redPoints[index]?.visibility = View.GONE
        return view
    }


    /**
     * Example: switching from 0 to 2 hides the fragment tagged tabTitles[0], shows the one tagged
     * tabTitles[2] and sets currentTab to 2; fragments not yet added are skipped.
     */
    private fun onTabChanged(tab: Int) {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val fragment = fragmentManager.findFragmentByTag(tabTitles[currentTab])
            if (fragment != null) {
                fragment.onHiddenChanged(true)
            }
        }
        if (fragmentManager != null) {
            val fragment = fragmentManager.findFragmentByTag(tabTitles[tab])
            if (fragment != null) {
                fragment.onHiddenChanged(false)
            }
        }
        currentTab = tab
    }

    /**
     * The hidden state is passed only to the selected tab's fragment, so it follows the pager page
     * visibility that MainActivity reports.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val currentFragment = fragmentManager.findFragmentByTag(tabTitles[currentTab])
            currentFragment?.onHiddenChanged(hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        IMObservable.getInstance().deleteObserver(this)
    }

    private inner class TabTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Acts only on ACTION_UP (1), and only when a tab is already current and the tapped
            // tab differs; returning true consumes the touch, so the host's own switching is
            // bypassed and the change happens by hand below.
            if (event.action == 1) {
                val currentTabTag = tabhost.currentTabTag
                val tabTag = v.tag as String
                if (!TextUtils.isEmpty(currentTabTag) && tabhost.currentTab.toString() != tabTag) {
                    DlogManager.report("home", "tap", tabTag)
                    if (1.toString() == tabTag) {
                        onTabChanged(1)
                    } else if (2.toString() == tabTag) {
                        onTabChanged(2)
                    } else if (0.toString() == tabTag) {
                        onTabChanged(0)
                    } else if (3.toString() == tabTag) {
                        // The personal tab requires login; if requireLogin returns false the touch
                        // is consumed and the tab stays unchanged.
                        if (!UserManager.requireLogin(this@MainTabFragment)) {
                            return true
                        }
                        onTabChanged(3)
                    }

                    (activity as MainActivity).view_page.setScrollable(currentTab == 0)

                    // Applies currentTab to the host after onTabChanged has updated it.
                    tabhost.currentTab = currentTab

                    val imManager = ImManager.getInstance()
                    imManager.isInitialized
                    return true
                }
            }
            // Other actions and taps on the current tab return false, so default handling
            // proceeds.
            return false
        }
    }
}
