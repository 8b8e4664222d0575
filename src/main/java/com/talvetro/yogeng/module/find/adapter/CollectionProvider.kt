/*
 * Renders one collection row in the find list, showing its name, a formatted play count and a
 * horizontal strip of its videos. FindAdapter routes items of the COLLECTION view type here, and
 * this provider builds a CollectionVideo adapter for each bind. Tapping a video serializes the
 * collection's video list, the tapped index and the collection id to JSON and opens the video list
 * screen with it.
 */
package com.talvetro.yogeng.module.find.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.video.VideoListActivity

class CollectionProvider :BaseItemProvider<Any, BaseViewHolder>(){
    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        // The casts rely on FindAdapter sending only CollectionInfo items to this provider; any
        // other type fails here.
        bindCollection(helper as XViewHolder?,data as CollectionInfo?,position)
    }

    override fun layout(): Int {
        return R.layout.item_find_collection
    }

    override fun viewType(): Int {
        return FindAdapter.ViewType.COLLECTION.value
    }

    fun bindCollection(holder: XViewHolder?, collection: CollectionInfo?, position: Int){
        if (holder == null || collection == null) {
            return
        }

        holder.setText(R.id.tv_collection_title, collection.name)
        holder.setText(R.id.tv_play_num, NumberFormatter.formatNumericString(collection.playNum))

        val rv = holder.getView<RecyclerView>(R.id.recyclerview)
        // A new layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous collection's videos.
        rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = CollectionVideo()
        adapter.setNewData(collection.praise)
        rv.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position is the index within the child strip, passed with the full praise
                // list so the video list can open at the tapped video; a missing collection id
                // becomes an empty string.
                val info = OtherVideoInfo(3,1,position,collection.praise
                        ,"","",collection.collectionId ?: "")
                VideoListActivity.start(mContext,Gson().toJson(info))
            }

        }
    }
}
