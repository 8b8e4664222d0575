/*
 * Hosts two GameVideoFragment children, recommend and follow, in separate containers, and switches
 * between them by toggling container visibility. selectedTab lives in a field, so it outlasts view
 * recreation, and doInit reapplies it to the styles and containers. Tab clicks also tell each
 * child directly whether it is hidden and log a report. Hidden-state changes of this fragment are
 * passed on only to the child of the current tab.
 */
package com.talvetro.yogeng.module.home

import android.view.View

import com.gsd.talvetro.weplay.base.BaseFragment
import com.talvetro.yogeng.MainActivity
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.GameVideoFragment
import com.sydanex.weplay.store.manager.DlogManager
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment: BaseFragment() {

  // 0 = recommend tab, 1 = follow tab
  private var selectedTab: Int = 0
  // These are created eagerly, but doInit swaps them for instances already registered under tags
  // "0" and "1" when they exist.
  private var recommendFragment = GameVideoFragment.newInstance(0)
  private var followFragment = GameVideoFragment.newInstance(1)

  override fun getLayoutName(): Int {
    return R.layout.fragment_home
  }


  override fun isNeedShowLoadingView(): Boolean {
    return false
  }

  override fun doInit() {

    tv_recommend.setOnClickListener {
      tv_recommend.setTextAppearance(activity, R.style.Game_Home_Tab_Text_true)
      tv_follow.setTextAppearance(activity, R.style.Game_Home_Tab_Text_false)
      layout_sub_fragment_recommend.setVisibility(View.VISIBLE)
      layout_sub_fragment_follow.setVisibility(View.GONE)
      selectedTab = 0
      // The child is told its visibility directly because toggling container visibility does not
      // raise onHiddenChanged on it.
      followFragment.onHiddenChanged(true)
      recommendFragment.onHiddenChanged(false)
      DlogManager.report("home_recommend")
    }
    tv_follow.setOnClickListener {
      tv_recommend.setTextAppearance(activity, R.style.Game_Home_Tab_Text_false)
      tv_follow.setTextAppearance(activity, R.style.Game_Home_Tab_Text_true)
      layout_sub_fragment_recommend.setVisibility(View.GONE)
      layout_sub_fragment_follow.setVisibility(View.VISIBLE)
      selectedTab = 1
      recommendFragment.onHiddenChanged(true)
      followFragment.onHiddenChanged(false)
      DlogManager.report("home_follow")
    }

    // Both children are added once, to this fragment's own manager, so they come back into the
    // new view when the tab host attaches Home again. Switching tabs only toggles container
    // visibility and never replaces a fragment.
    recommendFragment = childFragmentManager.findFragmentByTag("0") as? GameVideoFragment ?: recommendFragment
    followFragment = childFragmentManager.findFragmentByTag("1") as? GameVideoFragment ?: followFragment
    // Both children are always added together, so checking one tells whether both are present.
    if (!recommendFragment.isAdded) {
      // These are two separate asynchronous commits, so the children are attached after doInit
      // returns.
      childFragmentManager.beginTransaction().add(R.id.layout_sub_fragment_recommend, recommendFragment, "0").commit()
      childFragmentManager.beginTransaction().add(R.id.layout_sub_fragment_follow, followFragment, "1").commit()
    }

    // With tab 0, the text styles are left as the layout defines them.
    if (selectedTab == 1) {
      tv_recommend.setTextAppearance(activity, R.style.Game_Home_Tab_Text_false)
      tv_follow.setTextAppearance(activity, R.style.Game_Home_Tab_Text_true)
    }
    layout_sub_fragment_recommend.setVisibility(if (selectedTab == 0) View.VISIBLE else View.GONE)
    layout_sub_fragment_follow.setVisibility(if (selectedTab == 0) View.GONE else View.VISIBLE)

    iv_search.setOnClickListener {
      // Outside MainActivity the search button does nothing.
      if (activity is MainActivity) {
        (activity as MainActivity).showSearchPage()
      }
    }

  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // The hidden tab's child is not notified, so it keeps the hidden state set by the last tab
    // click.
    if (selectedTab == 0)
      recommendFragment.onHiddenChanged(hidden)
    else
      followFragment.onHiddenChanged(hidden)
  }

  override fun doLoadData() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
