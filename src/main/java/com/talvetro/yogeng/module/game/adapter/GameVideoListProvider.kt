/*
 * Shows a BannerList as a horizontal strip that mixes its videos and images, and sends taps in
 * that strip to a video player or an image viewer. convert passes the row to bindVideoData, which
 * flattens gameVideoList and then imageList into one list for a nested SmallVideoAdapter. That
 * adapter is created on a holder's first bind and reused on later binds. Each bind attaches a new
 * VideoItemClickListener that holds the current BannerList.
 */
package com.talvetro.yogeng.module.game.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.module.game.data.BannerList
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.other.ImageListActivity
import com.talvetro.yogeng.module.video.VideoListWithoutGameActivity
import com.tencent.qcloud.common.R

/**
 * itemViewType is both the view type this provider registers under and the argument given to each
 * SmallVideoAdapter it creates.
 */
class GameVideoListProvider(private var itemViewType: Int) : BaseItemProvider<BannerList, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder?, data: BannerList?, position: Int) {
        bindVideoData(helper as XViewHolder?, data!!, position)
    }

    override fun viewType(): Int {
        return itemViewType
    }

    class VideoItemClickListener(private val gameData: BannerList) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
            val item = adapter?.getItem(i)

            // String items are treated as images and any other item as a video.
            if (item is String) {
                // images follow the videos in the list
                val otherIndex = i - gameData.gameVideoList.size
                ImageListActivity.startWithList(view?.context, gameData.imageList, otherIndex, false)
            } else {
                // The tapped position and the full video list go into OtherVideoInfo, which the
                // activity receives as a JSON string.
                val videoInfo = OtherVideoInfo(8, 1, i, gameData.gameVideoList, "", "", "")

                VideoListWithoutGameActivity.start(view?.context!!, Gson().toJson(videoInfo))
            }
        }
    }

    override fun layout(): Int {
        return com.talvetro.yogeng.R.layout.item_recyclerview
    }

    fun bindVideoData(holder: XViewHolder?, data: BannerList, i: Int) {
        if (holder != null) {
            val dataList = ArrayList<Any>()
            dataList.addAll(data.gameVideoList)
            dataList.addAll(data.imageList)

            val recyclerView = holder.getView<View>(R.id.recyclerview) as RecyclerView

            recyclerView.let {
                // No adapter yet means this RecyclerView is being bound for the first time, so its
                // horizontal layout manager is set up only here.
                if (it.adapter == null) {
                    it.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    val smallVideoAdapter = SmallVideoAdapter(itemViewType)
                    smallVideoAdapter.setNewData(dataList)
                    it.adapter = smallVideoAdapter
                    smallVideoAdapter.onItemClickListener = VideoItemClickListener(data)
                } else {
                    (it.adapter as SmallVideoAdapter).let { adapter ->
                        adapter.setNewData(dataList)
                        // The listener is replaced on rebind so a recycled strip resolves clicks
                        // against this row's lists rather than a previous row's.
                        adapter.onItemClickListener = VideoItemClickListener(data)
                    }
                }
            }

        }

    }
}
