/*
 * Shows a user profile page in one of two modes, chosen by whether the "extra_uid" argument is
 * empty: the own page (settings, message entry with a red dot, EventBus subscription) or another
 * user's page (back, follow, chat). doInit reads the uid, builds the PersonalViewModel through
 * observeViewModel, and then configures the views. doLoadData starts the loads whose LiveData
 * results drive bindUserInfo, updateRedPoint and the follow button. bindUserInfo fills the header
 * and the tag list and calls setupTabs, which builds the two child list fragments on the first
 * call and only retitles them after that. The tab listener and onHiddenChanged share currentTab to
 * forward visibility to the selected child.
 */
package com.talvetro.yogeng.module.personal

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.flyco.tablayout.listener.OnTabSelectListener
import com.gsd.talvetro.weplay.base.BaseFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.ImageLoader
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.model.UserInfo
import com.talvetro.yogeng.model.VideoCount
import com.talvetro.yogeng.module.find.VideoListFragment
import com.talvetro.yogeng.module.message.MessageActivity
import com.talvetro.yogeng.module.message.model.RedDotManager
import com.talvetro.yogeng.module.personal.adapter.UserTagAdapter
import com.talvetro.yogeng.module.personal.viewmodel.PersonalViewModel
import com.talvetro.yogeng.module.square.DynamicListFragment
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.WePlayGameApplication
import com.sydanex.weplay.store.listener.AppBarStateListener
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.ui.chat.ChatActivity
import com.sydanex.weplay.store.ui.user_center.EditProfileActivity

import kotlinx.android.synthetic.main.fragment_personal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalFragment : BaseFragment() {

    companion object Factory {

        /**
         * The uid is stored under "extra_uid", and doInit reads it back with an empty default, so
         * an empty or missing uid selects own-page mode.
         */
        fun newInstance(uid: String): Fragment {
            return PersonalFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_uid", uid)
                }
            }
        }
    }

    private var viewModel: PersonalViewModel? = null

    /**
     * This indexes into fragments; the tab listener writes it and onHiddenChanged reads it.
     */
    private var currentTab = 0

    private var uid = ""

    /**
     * setupTabs and addLikesCount overwrite these entries in place before calling
     * sliding_tabs.notifyDataSetChanged.
     */
    private val titles = arrayOf("作品  ", "喜欢  ")

    /**
     * setupTabs fills this once; a non-zero size afterwards means the tabs are already built.
     */
    private val fragments = ArrayList<Fragment>(2)

    override fun getLayoutName(): Int {
        return R.layout.fragment_personal
    }

    override fun isNeedShowLoadingView(): Boolean {
        return false
    }

    override fun doInit() {

        arguments?.let {
            uid = it.getString("extra_uid", "")
        }
        // This must run after uid is read, because the ViewModel factory receives uid.
        observeViewModel()

        val params = layout_root.layoutParams as FrameLayout.LayoutParams

        if (TextUtils.isEmpty(uid)) {
            // 自己的主页

            iv_title_back.visibility = View.INVISIBLE
            iv_follow.visibility = View.INVISIBLE

            iv_title_more.visibility = View.VISIBLE
            tv_chat.visibility = View.GONE
            tv_setting.visibility = View.VISIBLE

            // The own page keeps a 49dp bottom margin, while another user's page sets it to 0.
            params.bottomMargin = DensityUtil.dp2px(49f)

            tv_setting.setOnClickListener {
                val intent = Intent(mContext, SettingActivity::class.java)
                startActivity(intent)
            }

            iv_title_more.setOnClickListener {
                context?.let {
                    MessageActivity.start(it)
                    // The red dot is hidden at once when messages open, without waiting for
                    // pointLiveData.
                    iv_red_point.visibility = View.GONE
                }
            }

            // Registration happens only in own-page mode, so onGetEvent is delivered only there.
            EventBus.getDefault().register(this)

        } else {
            // 别人的主页
            iv_title_back.visibility = View.VISIBLE
            iv_follow.visibility = View.VISIBLE
            iv_title_more.visibility = View.INVISIBLE
            tv_chat.visibility = View.VISIBLE
            tv_setting.visibility = View.GONE

            params.bottomMargin = 0

            tv_chat.setOnClickListener {
                // Chat opens only when requireLogin returns true and a profile has already arrived
                // in userInfoLiveData. The report call runs in every case.
                val user = UserManager.requireLogin(this)
                if (user) {
                    viewModel?.let {
                        it.userInfoLiveData.value?.let { userInfo ->
                            ChatActivity.start(activity, uid, userInfo.nickname, userInfo.avatar)
                        }
                    }
                }
                DlogManager.report("other", "chat")
            }
        }

        iv_title_back.setOnClickListener {
            activity?.let {
                it.finish()
            }
        }

        // When the app bar is expanded or idle, the full header shows; when it is collapsed, the
        // compact title bar replaces it.
        layout_appbar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                when (state) {
                    AppBarStateListener.State.EXPANDED, AppBarStateListener.State.IDLE -> {
                        layout_header.visibility = View.VISIBLE
                        layout_title.visibility = View.GONE
                    }
                    AppBarStateListener.State.COLLAPSED -> {
                        layout_header.visibility = View.GONE
                        layout_title.visibility = View.VISIBLE
                    }
                    null -> {}
                }
            }
        })
    }

    private fun observeViewModel() {
        val app = WePlayGameApplication.instance as Application
        val fac = PersonalViewModel.Factory(app, uid)
        // The ViewModel is scoped to this fragment, and the factory passes in the application and
        // uid.
        viewModel = ViewModelProviders.of(this, fac).get(PersonalViewModel::class.java)

        viewModel?.let {
            it.userInfoLiveData.observe(this@PersonalFragment, Observer { userInfo ->
                bindUserInfo(userInfo)
            })
            it.errorLiveData.observe(this@PersonalFragment, Observer<String> { message ->
                ToastUtil.show(message)
            })
            it.pointLiveData.observe(this@PersonalFragment, Observer {
                updateRedPoint()
            })

            // Null values are ignored; otherwise the follow button's selected state mirrors the
            // attention flag.
            it.attentionLiveData.observe(this, Observer {
                if (it != null) {
                    iv_follow.isSelected = it
                }
            })
        }
    }

    private fun updateRedPoint() {
        iv_red_point?.visibility = if (RedDotManager.hasRedDot()) View.VISIBLE else View.GONE
    }

    private fun bindUserInfo(user: UserInfo?) {
        // Synthetic view lookups need the fragment's view, so binding is skipped once the view is
        // gone or when no user is given.
        if (view == null || user == null) {
            return
        }
        tv_title1.text = user.nickname
        tv_name.text = user.nickname
        tv_num.text = "游梗号: " + user.uid
        if (TextUtils.isEmpty(user.signature)) {
            tv_sign.setText(R.string.personal_default_sign)
        } else {
            tv_sign.text = user.signature
        }
        tv_praise.text = NumberFormatter.formatCount(user.praise)
        tv_follow.text = String.format(getString(R.string.personal_follow), NumberFormatter.formatCount(user.follows))
        tv_fans.text = String.format(getString(R.string.personal_fans), NumberFormatter.formatCount(user.fans))

        // These listeners are reset on every bind: 1 is passed for the follow list and 0 for the
        // fans list, together with the page's uid.
        tv_follow.setOnClickListener {
            FansFollowListActivity.start(mContext, 1, uid)
        }
        tv_fans.setOnClickListener {
            FansFollowListActivity.start(mContext, 0, uid)
        }
        iv_head.setHeadImageUrl(user.avatar)

        ImageLoader.getInstance().loadBackground(user.avatar, game_bg)

        // Tabs are set up only when videoCount is present; dynamicCount comes from the user and
        // likesCount from videoCount.
        user.videoCount?.apply {
            setupTabs(user.dynamicCount, this.likesCount)
        }

        // A new adapter is created on each bind and replaces the previous list content.
        val adapter = UserTagAdapter()
        if (!TextUtils.isEmpty(uid)) {
            // 别人的主页,可关注
            iv_follow.isSelected = user.isAttention == "1"
            iv_follow.setOnClickListener {
                refreshIfLoggedIn()
            }
        } else {
            // 自己的主页, 可修改信息
            adapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(activity, EditProfileActivity::class.java)
                startActivity(intent)
            }
        }

        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        list_tags.layoutManager = manager
        // The list always gets four entries in order: gender, age, constellation and region.
        // Gender is a drawable resource Int for "0" and "1" and a String otherwise; the others are
        // Strings.
        val data = ArrayList<Any>()

        when (user.gender) {
            // 性别：0=man，1=woman
            "0" -> data.add(R.drawable.ic_personal_male)
            "1" -> data.add(R.drawable.ic_personal_female)
            else -> data.add("性别未知")
        }

        if (TextUtils.isEmpty(user.age)) {
            data.add("年龄未知")
        } else {
            data.add("年龄 " + user.age)
        }

        if (TextUtils.isEmpty(user.constellatory)) {
            data.add("星座未知")
        } else {
            data.add(user.constellatory)
        }

        // Both province and city are required; if either is empty, the placeholder is used.
        if (TextUtils.isEmpty(user.province) || TextUtils.isEmpty(user.city)) {
            data.add("地区未知")
        } else {
            data.add(user.province + " " + user.city)
        }
        adapter.setNewData(data)
        list_tags.adapter = adapter

    }

    private fun refreshIfLoggedIn() {
        val user = UserManager.requireLogin(this)
        if (!user) {
            return
        }
        // The toggle runs only for a logged-in user; the new state comes back through
        // attentionLiveData.
        viewModel?.toggleAttention()
    }

    private fun setupTabs(dynamicCount: String?, likesCount: String?) {
        // If either count is null, titles and tabs stay unchanged.
        if (dynamicCount == null || likesCount == null) {
            return
        }
        titles[0] = "动态  " + dynamicCount
        titles[1] = "喜欢  " + likesCount
        // Later binds only refresh the title text, so the child fragments are created once.
        if (fragments.size > 0) {
            sliding_tabs.notifyDataSetChanged()
            return
        }

        fragments += DynamicListFragment.newUserInstance(3, uid)
        fragments += VideoListFragment.newInstance(7, uid)
        sliding_tabs.setViewPager(view_pager, titles, activity, fragments)
        val paint = sliding_tabs.getTitleView(0)
        // The first tab's title is drawn in fake bold.
        paint.paint.isFakeBoldText = true
        sliding_tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Hide and show are forwarded by hand: the old tab is told it is hidden before
                // currentTab moves, then the new tab is told it is shown.
                fragments[currentTab].onHiddenChanged(true)
                currentTab = position
                fragments[position].onHiddenChanged(false)
            }

            override fun onTabReselect(position: Int) {
                fragments[position].onHiddenChanged(false)
            }
        })
    }

    override fun doLoadData() {
        viewModel?.apply {
            // Red-dot points are loaded only on the own page, while the profile loads in both
            // modes.
            if (TextUtils.isEmpty(uid)) {
                loadPoint()
            }
            loadProfile()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(msgEvent: MessageEvent) {
        // A profile change (4) or a follow count change (9) of the current user rebinds.
        if (msgEvent.type == 2 && (msgEvent.code == 4 || msgEvent.code == 9)) {
            // This rebinds from UserManager's current user, not from the ViewModel's data.
            bindUserInfo(UserManager.getCurrentUserInfo())
        }
    }

    fun addLikesCount(position: Int) {
        val videoCount = UserManager.getCurrentUserInfo().videoCount as VideoCount
        // position is added as a delta, for example likesCount "12" with position 1 gives 13. The
        // result is written back to the current user's VideoCount, then the view switches to the
        // likes tab with the new title.
        val count = videoCount.likesCount.toInt() + position
        videoCount.likesCount = count.toString()
        titles[1] = "喜欢 " + NumberFormatter.formatCount(count)
        sliding_tabs.setCurrentTab(1)
        sliding_tabs.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration made in own-page mode in doInit.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The size check guards the time before setupTabs has run, when fragments is empty.
        if (fragments.size > currentTab) {
            fragments[currentTab].onHiddenChanged(hidden)
        }
        if (!hidden) {
            // Each time the page is shown again, the red dot is refreshed from RedDotManager.
            updateRedPoint()
        }
    }
}
