/*
 * Binds a recommend row as a horizontal strip of at most three user avatars taken from the item's
 * video list, using AvatarAdapter for the overlapping avatar layout. FindAdapter routes RECOMMEND
 * items here, and each bind creates a new layout manager and adapter.
 */
package com.talvetro.yogeng.module.find.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.module.find.bean.RecommendInfo
import com.tencent.qcloud.common.R

class RecommendProvider : BaseItemProvider<Any, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder?, item: Any?, position: Int) {
        bindRecommend(helper as XViewHolder?, item as RecommendInfo?,position);
    }

    override fun viewType(): Int {
        return FindAdapter.ViewType.RECOMMEND.value
    }

    override fun layout(): Int {
        return  com.talvetro.yogeng.R.layout.item_find_recommend
    }


    fun bindRecommend(holder: XViewHolder?, recommend: RecommendInfo?, position: Int) {
        if (holder == null) {
            return
        }
        // Looked up through the imported R, not the app's.
        val recyclerView :RecyclerView =holder.getView(R.id.recyclerview);
        recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        val avatarAdapter =AvatarAdapter()
        // If the recommend item or its list is null, the adapter is attached with no data and the
        // strip stays empty.
        val list=recommend?.videoList;
        // Show at most three avatars
        if (list !=null) {
            if (list!!.size > 3) {
                // subList is a view over the first three entries, not a copy; for example, five
                // videos show indices 0 to 2.
                avatarAdapter.setNewData(list!!.subList(0,3))
            }else { avatarAdapter.setNewData(list)}
        }
        recyclerView.adapter=avatarAdapter;
    }
}
