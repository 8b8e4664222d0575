/*
 * Hosts two DynamicListFragment lists, recommend and follow, as child fragments in two stacked
 * containers, and switches between them by toggling visibility rather than by replacing fragments.
 * A tab click restyles both labels, records the tab in currentTab, passes the hidden state to both
 * lists and reports an analytics event. When this fragment itself is hidden or shown, the change
 * is passed on only to the list named by currentTab.
 */
package com.talvetro.yogeng.module.square

import android.view.View
import com.gsd.talvetro.weplay.base.BaseFragment
import com.talvetro.yogeng.R
import com.sydanex.weplay.store.manager.DlogManager
import kotlinx.android.synthetic.main.fragment_square.*

class SquareFragment : BaseFragment() {
    // The list types match the currentTab values, 1 and 2.
    private var recommendTab: DynamicListFragment = DynamicListFragment.newListInstance(1)
    private var followTab: DynamicListFragment = DynamicListFragment.newListInstance(2)
    private var currentTab = 1 // 1: recommend, 2: follow

    // The tab listeners tell the list being hidden first and the list being shown second. The
    // lists have to be told by hand because the containers are switched by visibility, not by
    // fragment transactions.
    override fun doInit() {
        tv_recommend.setOnClickListener {
            tv_recommend.setTextAppearance(activity, R.style.Game_Home_Tab_Text_true)
            tv_follow.setTextAppearance(activity, R.style.Game_Home_Tab_Text_false)
            layout_sub_fragment_recommend.visibility = View.VISIBLE
            layout_sub_fragment_follow.visibility = View.GONE
            currentTab = 1
            followTab.onHiddenChanged(true)
            recommendTab.onHiddenChanged(false)
            DlogManager.report("home_recommend")
        }

        tv_follow.setOnClickListener{
            tv_recommend.setTextAppearance(activity, R.style.Game_Home_Tab_Text_false)
            tv_follow.setTextAppearance(activity, R.style.Game_Home_Tab_Text_true)
            layout_sub_fragment_recommend.visibility = View.GONE
            layout_sub_fragment_follow.visibility = View.VISIBLE
            currentTab = 2
            recommendTab.onHiddenChanged(true)
            followTab.onHiddenChanged(false)
            DlogManager.report("home_follow")
        }

        // After recreation, the child manager already holds the lists under tags "0" and "1", so
        // those instances replace the fresh fields. Adding new ones here would put a second list
        // in each container.
        val restoredRecommend = childFragmentManager.findFragmentByTag("0") as? DynamicListFragment
        if (restoredRecommend != null) recommendTab = restoredRecommend
        else childFragmentManager.beginTransaction().add(R.id.layout_sub_fragment_recommend, recommendTab, "0").commit()
        val restoredFollow = childFragmentManager.findFragmentByTag("1") as? DynamicListFragment
        if (restoredFollow != null) followTab = restoredFollow
        else childFragmentManager.beginTransaction().add(R.id.layout_sub_fragment_follow, followTab,"1").commit()
        // The screen always starts on recommend. currentTab is not saved, so after recreation it
        // is back at 1, which matches these visibilities.
        layout_sub_fragment_recommend.visibility = View.VISIBLE
        layout_sub_fragment_follow.visibility = View.GONE

        iv_post.setOnClickListener {
            activity?.let {
                DynamicPostActivity.start(it)
            }
        }
    }

    override fun doLoadData() {

    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_square
    }

    override fun isNeedShowLoadingView(): Boolean {
        return false
    }

    // Only the visible list is told; the other list keeps the hidden state its tab listener last
    // gave it.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (currentTab == 1) {
            recommendTab.onHiddenChanged(hidden)
        } else {
            followTab.onHiddenChanged(hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
