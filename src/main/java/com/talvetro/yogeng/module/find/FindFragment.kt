/*
 * Shows the discovery list: a banner header, then today's recommendation and the collections,
 * loaded page by page from DiscoveryApi. getAdapter builds the header and click handling over the
 * shared items list, and loadData parses each response with Gson and changes that same list before
 * notifying the adapter. Page 1 replaces the content and rebinds the banners, while later pages
 * append collections. EventBus registration in onBeforeLoadData is paired with unregistering in
 * onDestroyView, and video update events rewrite entries in items.
 */
package com.talvetro.yogeng.module.find

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameInfoUtils
import com.talvetro.yogeng.model.VideoNotify
import com.talvetro.yogeng.module.find.api.DiscoveryApi
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.talvetro.yogeng.module.find.bean.FindModel
import com.talvetro.yogeng.module.find.bean.RecommendInfo
import com.talvetro.yogeng.module.find.adapter.FindAdapter
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.video.VideoListActivity
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindFragment : BaseListFragment<Any>() {
    private val tag = "FindFragment"
    /**
     * This list is shared by reference with FindAdapter, so edits here show only after
     * notifyDataSetChanged.
     */
    val items = ArrayList<Any>()
    var bannerHeader: FindBannerHeader? = null

    override fun getLayoutName(): Int {
        return R.layout.fragment_find
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {

        val adapter = FindAdapter(items)
        //init header
        bannerHeader = FindBannerHeader()
        // recyclerView must already have a parent here, because createView casts that parent to
        // ViewGroup.
        adapter.addHeaderView(bannerHeader?.createView(recyclerView))


        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position)

            if (item is CollectionInfo) {
                CollectionActivity.launcher.start(mContext, item)
                DlogManager.report("discover","special")

            } else if (item is RecommendInfo) {
                // Wraps the recommendation's videos with the integers and blank strings as given,
                // and the result reaches VideoListActivity as JSON.
                val otherVideoInfo = OtherVideoInfo(5, 1, 0, item.videoList, "", "", "")

                VideoListActivity.starter.start(mContext, Gson().toJson(otherVideoInfo))

                DlogManager.report("find_today_recommend")
            }
        }

        return adapter
    }

    override fun loadData(page: Int) {
        DiscoveryApi.loadDiscovery(tag, page, object : JsonResponseListener() {
            override fun onSuccess(jsonContext: String?) {
                // An empty body ends paging instead of being parsed.
                if (TextUtils.isEmpty(jsonContext)) {
                    setNoMoreData()
                } else {
                    val result = Gson().fromJson(jsonContext, FindModel::class.java)

                    // Example: page 1 clears items, then adds the recommendation (if any) before
                    // the collections, so it sits first. Page 2 just appends its collections after
                    // them.
                    if (page == 1) {
                        items.clear()
                        refreshHelper.finishRefresh()
                        bannerHeader?.bindBanners(result.bannerList)
                        result.recommend?.let { items.add(it) }
                    } else {
                        refreshHelper.finishLoadmore()
                    }

                    items.addAll(result.collection)
                    mAdapter.notifyDataSetChanged()

                    // Each loaded collection's praise videos are stored with 9, the same value
                    // onEvent passes when applying video updates to items.
                    result.collection.forEach {
                        GameInfoUtils.insertDB(it.praise, 9)
                    }

                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                setNoMoreData()
            }
        })
    }

    override fun useDefaultLayoutManager(view: RecyclerView?): Boolean {
        view?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
        }
        return false
    }

    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        // This must stay paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on the main thread, where the items are changed. Only type 3 with code 10 is handled,
     * and its data must be a VideoNotify or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            3 -> when (event.code) {
                10 -> {
                   GameInfoUtils.onUpdateVideoFromDb(event.data as VideoNotify, 9, items)
                }
            }
        }
    }


    override fun onDestroyView() {
        // The fragment is unregistered before the base teardown runs, so onEvent stops changing
        // items once the view goes.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
