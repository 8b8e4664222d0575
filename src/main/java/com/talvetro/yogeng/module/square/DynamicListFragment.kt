/*
 * Shows a paged feed of dynamics whose source depends on an integer type read from the fragment
 * arguments. Types 1 and 2 call loadDynamicList, type 3 loads one user's dynamics by uid, and type
 * 4 loads a topic's dynamics. The companion factories write the arguments, and onBeforeLoadData
 * reads them and, for type 1, adds a recommended-topic header. Every dynamic-list request feeds
 * the shared dataListener, which parses the JSON into DynamicInfo items for the base list. Likes
 * are applied to the model and the view before the request is sent. An EventBus subscription,
 * registered in onBeforeLoadData and removed in onDestroyView, redraws rows when a dynamic
 * changes.
 */
package com.talvetro.yogeng.module.square

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.LogUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.other.ImageListActivity
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.square.model.DynamicEvents
import com.talvetro.yogeng.module.square.model.DynamicInfo
import com.talvetro.yogeng.module.square.model.Topic
import com.talvetro.yogeng.module.square.adapter.DynamicAdapter
import com.talvetro.yogeng.module.square.api.DynamicApi
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicListFragment : BaseListFragment<DynamicInfo>() {
    override fun getAdapter(): BaseQuickAdapter<*, *>? {
        return DynamicAdapter().apply {
            // Lets the type 1 topic header stay visible together with the empty view when the list
            // has no items.
            setHeaderAndEmpty(true)
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    val item = adapter.getItem(position)
                    // Every row is cast to DynamicInfo, so an item of any other type would throw
                    // ClassCastException here.
                    val info = item as DynamicInfo
                    when (view.id) {
                        R.id.tv_praise -> {
                            // Liking needs a signed-in user; when requireLogin returns false the
                            // click is dropped.
                            if (!UserManager.requireLogin(this@DynamicListFragment)) {
                                return
                            }
                            likeDynamic(info, view)
                        }
                        R.id.iv_image -> ImageListActivity.start(view.context, info.dynamic.contentImg)
                        R.id.ic_head, R.id.tv_name -> {
                            // Avatar and name open the author's page in every mode except 3, which
                            // lists one user's dynamics by uid.
                            if (this@DynamicListFragment.type != 3) {
                                OtherCenterActivity.start(view.context, info.userInfo.uid)
                            }
                        }
                    }
                }
            })

            // A tap elsewhere on the row opens the detail screen; context!! assumes the fragment
            // is still attached.
            setOnItemClickListener { adapter, _, position -> DynamicDetailActivity.launch(this@DynamicListFragment.context!!, adapter.getItem(position) as DynamicInfo) }
        }

    }

    /**
     * Likes optimistically when praiseStatus is "0" and the clicked view is a TextView. The count
     * goes up by one (9 becomes 10, shown through formatCount), the view is marked selected and a
     * DynamicEvents update is posted, and only then is praiseDynamic sent with true. An item
     * already at "1" is left alone, so a second tap neither unlikes nor sends a request.
     */
    private fun likeDynamic(info: DynamicInfo, view: View) {
        if (info.dynamic.praiseStatus == "0") { // 0 表示没点过，1 表示已点赞
            if (view is TextView) {
                info.dynamic.apply {
                    praiseStatus = "1"
                    praise += 1
                }
                view.isSelected = true
                view.text = NumberFormatter.formatCount(info.dynamic.praise)
                DynamicEvents.postDynamicUpdate(info.dynamic)
            }
            DynamicApi.praiseDynamic(TAG, info.dynamic.dynamicId!!, true, null)
        }
    }

    /**
     * Picks the data source in loadData and the position offset in onEvent; it defaults to 1 and
     * is reassigned from the arguments in onBeforeLoadData.
     */
    private var type = 1
        set(value) {
            field = value
        }

    override fun loadData(page: Int) {
        when (type) {
            1 -> {
                // The topic header is only reloaded with the first page, so later pages keep the
                // same topics.
                if (page == 1) {
                    DynamicApi.loadRecommendTopics(TAG, object : JsonResponseListener() {
                        override fun onSuccess(data: String) {
                            // Only type 1 creates a header, so the parsed topics are dropped when
                            // none exists.
                            topicHeader ?: return
                            val topics: List<Topic> = JsonUtils.parseList(Topic::class.java, data)
                            topicHeader?.setTopics(topics)
                        }

                        override fun onError(code: Int, message: String) {

                        }
                    })
                }
                DynamicApi.loadDynamicList(TAG, type, page, dataListener)
            }
            2 ->
                DynamicApi.loadDynamicList(TAG, type, page, dataListener)
            3 ->
                DynamicApi.loadUserDynamics(TAG, uid, page, dataListener)
            // topic!! throws unless the fragment was built with newTopicInstance, since only a
            // "topic" argument fills it.
            4 ->
                DynamicApi.loadTopicDynamics(TAG, topic!!, page, dataListener)
        }
    }

    /**
     * Shared by the type 1 to 4 list requests: the JSON string is parsed into DynamicInfo items
     * and handed to the base class through setData, and an error only shows the server message as
     * a toast.
     */
    private val dataListener = object : JsonResponseListener() {
        override fun onSuccess(data: String) {
            val dynamics: List<DynamicInfo> = JsonUtils.parseList(DynamicInfo::class.java, data)
            setData(dynamics, true)
        }

        override fun onError(code: Int, message: String) {
            ToastUtil.show(message)
        }
    }
    private var topicHeader: TopicHeaderBinder? = null
    private var uid = ""
    private var topic: Topic? = null
    /**
     * The header is added to mAdapter here, so for type 1 adapter position 0 is the header and
     * every row sits one position later.
     */
    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        arguments?.apply {
            type = getInt("type", 1)
            when (type) {
                1 -> {
                    topicHeader = TopicHeaderBinder()
                    topicHeader?.initHeader(recyclerView)
                    mAdapter.addHeaderView(topicHeader?.headerView)
                }
                2 -> {
                }
                3 -> {
                    uid = getString("uid") ?: ""
                }
                4 -> {
                    val s = getString("topic")
                    topic = Gson().fromJson(s, Topic::class.java)
                }
            }
        }
        // Paired with the unregister in onDestroyView, so the subscription lasts only as long as
        // the view.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: MessageEvent) {
        // Only type 4 events are handled. Code 1 identifies one changed dynamic, and code 2
        // asks for a full refresh.
        if (event.type != 4) return
        when (event.code) {
            1 -> {
                val dynamic = event.data as String
                // onEvent runs on a background thread, so the adapter data is read and notified on
                // the UI thread through post.
                recyclerView.post {
                    val data = mAdapter.data//当前适配器中的数据
                    val index = DynamicEvents.indexOfDynamic(dynamic, data)
                    // -1 means the changed dynamic is not in this list, so nothing is redrawn.
                    if (index == -1) return@post
                    LogUtils.d(TAG, "不一样才需要刷新")
                    // Type 1 has the topic header at adapter position 0, so data index 2 maps to
                    // adapter position 3; the other types have no header and use the index as is.
                    if (type == 1) {
                        mAdapter.notifyItemChanged(index + 1)
                    } else
                        mAdapter.notifyItemChanged(index)
                }
            }
            2 -> {
                // Code 2 calls refreshing() on refreshLayout, run on the UI thread through the
                // list's post.
                recyclerView?.post { refreshLayout.refreshing() }
            }
        }
    }


    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    /**
     * Sets up the list itself with a vertical LinearLayoutManager, a fixed size and the default
     * animator, then returns false.
     */
    override fun useDefaultLayoutManager(mRecyclerView: RecyclerView): Boolean {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        return false
    }

    companion object Factory {
        /**
         * Types 1 and 2 need only the type; types 3 and 4 need the extra argument that the other
         * two factories write.
         */
        fun newListInstance(type: Int): DynamicListFragment {
            val dynamicListFragment = DynamicListFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            dynamicListFragment.arguments = arguments
            return dynamicListFragment
        }

        fun newUserInstance(type: Int, uid: String): DynamicListFragment {
            val dynamicListFragment = DynamicListFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            arguments.putString("uid", uid)
            dynamicListFragment.arguments = arguments
            return dynamicListFragment
        }

        fun newTopicInstance(type: Int, topic: Topic): DynamicListFragment {
            val dynamicListFragment = DynamicListFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            // The topic travels as Gson JSON and is parsed back into a Topic in onBeforeLoadData.
            arguments.putString("topic", Gson().toJson(topic))
            dynamicListFragment.arguments = arguments
            return dynamicListFragment
        }
    }
}
