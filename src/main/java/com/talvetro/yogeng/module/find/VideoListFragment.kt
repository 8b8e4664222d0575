/*
 * Shows a grid of videos from one of two sources chosen by type: types 3 and 4 page through a
 * collection by its collectionId, and types 6 and 7 page through a user's videos by uid.
 * newInstance packs the type and either the collection as JSON or the uid into the arguments, and
 * getArgumentsData unpacks them by the same type. The fragment is registered with EventBus from
 * onBeforeLoadData until onDestroyView. Matching video events queue removals that run only when
 * the fragment is shown again. Tapping a video opens VideoListActivity with the page, position and
 * list as JSON.
 */
package com.talvetro.yogeng.module.find

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.LogUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameInfoUtils
import com.talvetro.yogeng.model.GameVideo
import com.talvetro.yogeng.model.VideoNotify
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.talvetro.yogeng.module.find.api.DiscoveryApi
import com.talvetro.yogeng.module.game.adapter.GridVideoAdapter
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.personal.PersonalFragment
import com.talvetro.yogeng.module.personal.api.PersonalRepository
import com.talvetro.yogeng.module.video.VideoListActivity
import com.sydanex.weplay.store.http.api.JsonResponseListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 合集视频
 */
class VideoListFragment : BaseListFragment<GameVideo>() {
    companion object {

        fun newInstance(type: Int, data: CollectionInfo): VideoListFragment {
            val mFragment = VideoListFragment()
            val args = Bundle()
            args.putInt("extra_type", type)
            // The collection travels as a JSON string and is decoded again only for types 3 and 4.
            args.putString("extra_data", Gson().toJson(data))
            mFragment.arguments = args
            return mFragment
        }

        fun newInstance(type: Int, uid: String): VideoListFragment {
            val mFragment = VideoListFragment()
            val args = Bundle()
            args.putInt("extra_type", type)
            // The uid is read back only for types 6 and 7; any other type ignores it.
            args.putString("extra_uid", uid)
            mFragment.arguments = args
            return mFragment
        }

    }

    private var type: Int = 0
    private var extraData: CollectionInfo? = null
    private var uid = ""

    override fun getArgumentsData() {
        super.getArgumentsData()
        val arguments = this.arguments
        if (arguments != null) {
            type = arguments.getInt("extra_type")
            // Any type other than 3, 4, 6 and 7 keeps extraData null and uid empty, and loadData
            // then requests nothing.
            when (type) {
                3,
                4 ->  //合集，type不一样
                    extraData = Gson().fromJson(arguments.getString("extra_data"), CollectionInfo::class.java)
                6,
                7 ->  //自己的点赞、视频
                    uid = arguments.getString("extra_uid", "")
            }
        }
    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_collection_video_list
    }

    /**
     * Offsets the type by 100, so type 7 gives 107; the same value tags the rows cached by
     * insertDB and marks events this list sent itself, which onEvent skips.
     */
    private val typeCode: Int
        get() = type + 100

    /**
     * Undoes the registration made in onBeforeLoadData, before the view goes away.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun loadRightNow(): Boolean {
        // Every type but 3 returns true; type 3 instead fills the list from the praise videos
        // already in extraData and records page 1 as current before returning false.
        if (type != 3) {
            return true
        } else {
            setData(extraData?.praise, true)
            refreshHelper.curPage = 1
        }
        return false
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val mAdapter = GridVideoAdapter()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (type) {
                // Collection types pass the collectionId and an empty uid, and other types pass
                // the uid and an empty collectionId, each with the current page, the tapped
                // position and the whole adapter list.
                3, 4 -> {
                    val otherVideoInfo = OtherVideoInfo(type, refreshHelper.curPage, position, adapter.data as ArrayList<GameVideo>, "",
                            "", extraData?.collectionId!! /*collectionId*/)
                    VideoListActivity.start(mContext, Gson().toJson(otherVideoInfo))
                }
                else -> {
                    val otherVideoInfo = OtherVideoInfo(type, refreshHelper.curPage, position, adapter.data as ArrayList<GameVideo>, uid, "", "")
                    VideoListActivity.start(mContext, Gson().toJson(otherVideoInfo))
                }
            }
        }

        return mAdapter
    }

    override fun loadData(curPage: Int) {
        when (type) {
            // Type 4 sets the boolean flag; the reply's videoList field is parsed, shown, then
            // cached under typeCode.
            3, 4 -> DiscoveryApi.loadCollectionDetails(TAG, extraData?.collectionId!!,
                    type == 4, curPage, object : JsonResponseListener() {
                override fun onSuccess(jsonResult: String?) {
                    try {
                        // JSONObject throws on a null or malformed reply, and the catch then calls
                        // setData(null, false).
                        val obj = JSONObject(jsonResult)
                        val data = JsonUtils.parseList(GameVideo::class.java, obj.optString("videoList"))
                        setData(data, true)
                        GameInfoUtils.insertDB(data, typeCode)
                    } catch (e: Exception) {
                        setData(null, false)
                    }

                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                    setNoMoreData()
                }
            })
            // Type 6 sets the boolean flag; the list field is parsed and shown but, unlike
            // collection pages, not cached.
            6, 7 -> PersonalRepository.fetchVideos(TAG, uid, type == 6, curPage, object : JsonResponseListener() {
                override fun onSuccess(jsonResult: String?) {
                    try {
                        val jsonObject = JSONObject(jsonResult)
                        val list = jsonObject.optString("list")
                        val data = JsonUtils.parseList(GameVideo::class.java, list)
                        setData(data, true)
                    } catch (e: Exception) {
                        setData(null, false)
                    }

                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                    setNoMoreData()
                }
            })
        }
    }

    override fun useDefaultLayoutManager(recyclerView: RecyclerView?): Boolean {
        recyclerView?.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView?.addItemDecoration(com.library.flowlayout.SpaceItemDecoration(DensityUtil.dpToPx(4f)))
        return false
    }

    /*********** 我的视频   点赞操作，本地删除此视频  */
    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        EventBus.getDefault().register(this)
    }

    /**
     * BACKGROUND mode can deliver events off the main thread, so this handler only reads the
     * adapter and queues work; the adapter is changed later through recyclerView.post. Only type
     * 3, code 10 events count, and an event whose fromType equals this list's typeCode is skipped
     * as its own.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: MessageEvent) {
        if (event.type == 3 && event.code == 10) {
            val data = event.data as VideoNotify
            if (data.fromType == typeCode) {
                return
            }
            // The rows are found now, against the current adapter data, while their removal waits
            // until the fragment is shown again: by then a refresh or an earlier removal may have
            // moved them, so they are kept rather than their indexes.
            val indexList = GameInfoUtils.onUpdateVideoFromDb(data, typeCode, mAdapter.data)
            val rows = indexList.map { mAdapter.data[it] }

            LogUtils.debug(TAG, "onEvent 1")

            // Locked because this handler adds to the queue while onHiddenChanged drains it on the
            // main thread.
            synchronized(pendingRunnables) {
                pendingRunnables.add(Runnable {
                    LogUtils.debug(TAG, "onEvent 2")
                    // Every matching event queues a runnable, but only type 7 with an empty uid
                    // and a non-null isPraise changes anything when it runs.
                    if (type == 7 && TextUtils.isEmpty(uid) && data.isPraise != null) {
                        // 1如果是我的视频，同时查询的是自己的，同时is_praise有值，说明是点赞的事件
                        LogUtils.debug(TAG, "onEvent 3")
                        // Example: rows [A, C] against data [A, B, C] give indexes [0, 2]; an
                        // event that matched no rows passes an empty list, which removeItems
                        // treats as an addition.
                        val indexes = rows.map { mAdapter.data.indexOf(it) }.filter { it >= 0 }
                        // rows that a refresh already took away are not counted as an addition
                        if (rows.isEmpty() || indexes.isNotEmpty()) removeItems(indexes)
                    }
                })
            }
        }
    }

    /**
     * Work queued by onEvent and drained and cleared by onHiddenChanged, always under its own
     * lock.
     */
    private val pendingRunnables = ArrayList<Runnable>()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment is shown again; each runnable is posted to the list so it
        // runs on the main thread, and the queue is cleared so none runs twice.
        if (!hidden) {
            synchronized(pendingRunnables) {
                if (pendingRunnables.size > 0) {
                    for (r in pendingRunnables) {
                        recyclerView.post(r)
                    }
                    pendingRunnables.clear()
                }
            }
        }
    }

    /**
     * Expects ascending indexes, since each removal shifts later rows: [0, 2] removes row 0, then
     * row 2 - 1 = 1. Each removed row lowers every PersonalFragment's likes count by one, while an
     * empty list instead raises it by one.
     */
    private fun removeItems(indexList: List<Int>) {
        if (indexList.isNotEmpty()) {
            val adapter = mAdapter
            var i = 0
            for (index in indexList) {
                // earlier removals shift the remaining positions down by i
                adapter.data.removeAt(index - i)
                adapter.notifyItemRemoved(index - i)

                val fragmentManager = fragmentManager
                // A null fragmentManager, as when the fragment is detached, skips the count update
                // but not the removal.
                if (fragmentManager != null) {
                    val fragments = fragmentManager.fragments
                    for (fragment in fragments) {
                        if (fragment is PersonalFragment) {
                            fragment.addLikesCount(-1)
                        }
                    }
                }
                i++
            }
        } else {
            /**
             * 没有删除数据，那就是添加了
             */
            refreshLayout.i()

            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                val fragments = fragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is PersonalFragment) {
                        fragment.addLikesCount(1)
                    }
                }
            }
        }
    }
}
