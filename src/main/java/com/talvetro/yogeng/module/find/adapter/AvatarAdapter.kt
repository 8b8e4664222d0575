/*
 * Binds each video's user avatar into a horizontal row and sets each item's left margin from its
 * adapter position, so the row's first avatar sits flush and later ones shift left.
 */
package com.talvetro.yogeng.module.find.adapter

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo

class AvatarAdapter:BaseQuickAdapter<GameVideo,XViewHolder>(R.layout.item_recommend_avatar){
    override fun convert(holder: XViewHolder?, item: GameVideo?) {
        if (holder == null) {
            return
        }
        holder.setHeadImageUrl(R.id.icon_avatar, item?.userInfo?.avatar)
        // The cast assumes the item's root view is placed directly in a RecyclerView.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Avatars after the first one overlap their left neighbour
        if (holder.layoutPosition == 0) {
            layoutParams.leftMargin = 0
        }else{
            layoutParams.leftMargin = DensityUtil.dpToPx(-20f)
        }
    }
}
