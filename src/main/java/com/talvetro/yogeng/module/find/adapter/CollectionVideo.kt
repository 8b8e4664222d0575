/*
 * Binds rounded video covers in a collection's horizontal strip and gives only the first cover a
 * 15dp left margin.
 */
package com.talvetro.yogeng.module.find.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo

class CollectionVideo:BaseQuickAdapter<GameVideo,XViewHolder>(R.layout.item_collection_video){
    override fun convert(holder: XViewHolder?, item: GameVideo?) {
        if (holder == null) {
            return
        }
        holder.setRoundImageUrl(R.id.iv_cover, item?.videoInfo?.cover)
        val layoutParam = holder.getView<View>(R.id.iv_cover).layoutParams
        // The margin is set only when the cover view's params are RecyclerView params, which holds
        // when the cover is the item's root view.
        if (layoutParam is RecyclerView.LayoutParams) {
            // Later positions get 0 so a recycled first item loses its 15dp inset.
            layoutParam.leftMargin = DensityUtil.dpToPx(if (holder.layoutPosition == 0) {
                15f
            } else 0f)
        }
    }
}
