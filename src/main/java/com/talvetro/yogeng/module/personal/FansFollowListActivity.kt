/*
 * Shows a paged list of the users who follow, or are followed by, a given user. The choice comes
 * from the extra_type extra (0 for fans, 1 for follows) and the extra_uid extra, both of which
 * start puts in the intent. getIntentData sets listType and targetUid, which loadData and
 * initTitleBar then read; loadData requests the matching page from PersonalRepository, and one
 * shared callback feeds the parsed UserInfo lists, or an end-of-data state, back to the base list.
 * Tapping a row opens that user's profile, and tapping the relation button while logged in flips
 * the follow state locally and sends the change.
 */
package com.talvetro.yogeng.module.personal

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.gsd.talvetro.weplay.widget.NearTitleBar
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.UserInfo
import com.talvetro.yogeng.module.personal.adapter.FansFollowAdapter
import com.talvetro.yogeng.module.personal.api.PersonalRepository
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.http.api.JsonResponseListener

class FansFollowListActivity : BaseListActivity<UserInfo>() {

    companion object FansFollowListLauncher {
        fun start(context: Context, type: Int, uid: String) {
            val intent = Intent(context, FansFollowListActivity::class.java)
            intent.putExtra("extra_type", type)
            intent.putExtra("extra_uid", uid)
            context.startActivity(intent)
        }
    }

    /**
     * A value of 0 selects fans and 1 selects follows; any other value loads nothing and leaves
     * the title unset.
     */
    private var listType: Int = 0
    /**
     * An empty value picks the "my" titles; any other value picks the "ta" titles.
     */
    private var targetUid: String = ""

    /**
     * This one callback serves every page and both list types; on error the base list is told
     * there is no more data, and the message is shown as a toast.
     */
    private val callback = object : JsonResponseListener() {
        override fun onSuccess(data: String) {
            val list = JsonUtils.parseList<UserInfo>(UserInfo::class.java, data)
            setData(list, true)
        }

        override fun onError(code: Int, message: String) {
            setNoMoreData()
            ToastUtil.show(message)
        }
    }



    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = FansFollowAdapter()
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = adapter!!.getItem(position)
                // Only UserInfo items open a profile, and start itself skips the current user.
                if (item is UserInfo)
                    OtherCenterActivity.start(this@FansFollowListActivity, item.uid)
            }
        }

        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = adapter!!.getItem(position)
                if (item is UserInfo){
                    if (view!!.id == R.id.tv_relation){
                        // requireLogin gates the change; the relation flips only when it returns
                        // true.
                        if (UserManager.requireLogin(this@FansFollowListActivity)){
                            changeRelation(item,position)
                        }
                    }
                }
            }
        }

        return adapter
    }

    /**
     * Toggles the follow state based on the current relation code: it sends follow with "1" or
     * "0", adjusts the stored follow count by plus or minus one, and rewrites info.relation. For
     * example, code 3 (被关注) sends "1", adds 1 and becomes 1 (相互关注). The follow call passes no
     * listener, so the local change does not wait for a response. Codes other than 1, 2, 3 and 5
     * change nothing, although the row is still refreshed.
     */
    private fun changeRelation(info: UserInfo, position: Int) {
        val relation = Integer.parseInt(info.relation)
        when (relation) {
            //相互关注 -> 被关注
            1 -> {
                PersonalRepository.follow("FansFollowListActivity", info.uid, "0", null)
                PersonalRepository.addFollowCount(-1)
                info.relation = 3.toString()
            }
            //已关注 -> 未关注
            2 -> {
                PersonalRepository.follow("FansFollowListActivity", info.uid, "0", null)
                PersonalRepository.addFollowCount(-1)
                info.relation = 5.toString()
            }
            //被关注 -> 相互关注
            3 -> {
                PersonalRepository.follow("FansFollowListActivity", info.uid, "1", null)
                PersonalRepository.addFollowCount(1)
                info.relation = 1.toString()
            }
            //未关注 -> 已关注
            5 -> {
                PersonalRepository.follow("FansFollowListActivity", info.uid, "1", null)
                PersonalRepository.addFollowCount(1)
                info.relation = 2.toString()
            }
        }
        // Redraws only this row, so its RelationButton picks up the new code.
        mAdapter.notifyItemChanged(position)
    }

    override fun getIntentData(intent: Intent?) {
        if (intent != null) {
            // Missing extras fall back to an empty uid and type 0, which is the fans list.
            targetUid = intent.getStringExtra("extra_uid") ?: ""
            listType = intent.getIntExtra("extra_type", 0)
        }
    }

    override fun loadData(page: Int) {
        when (listType) {
            0 -> PersonalRepository.fetchFans("FansFollowListActivity", targetUid, page, callback)

            1 -> PersonalRepository.fetchFollows("FansFollowListActivity", targetUid, page, callback)
        }
    }

    override fun addTitleBar(): Boolean = true

    override fun initTitleBar(bar: NearTitleBar?) {
        if (bar != null) {
            when (listType) {
                0 -> {
                    if (TextUtils.isEmpty(targetUid))
                        bar.setTitle(getString(R.string.title_my_fans))
                    else
                        bar.setTitle(getString(R.string.title_ta_fans))
                }

                1 -> {
                    if (TextUtils.isEmpty(targetUid))
                        bar.setTitle(getString(R.string.title_my_follow))
                    else
                        bar.setTitle(getString(R.string.title_ta_follow))
                }
            }
        }
    }

    /**
     * Sets up its own vertical, fixed-size list with a DefaultItemAnimator and answers false to
     * the base class.
     */
    override fun useDefaultLayoutManager(view: RecyclerView?): Boolean {
        if (view != null) {
            view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            view.setHasFixedSize(true)


            val animator = DefaultItemAnimator()
            view.itemAnimator = animator
        }
        return false
    }
}
