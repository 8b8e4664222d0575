/*
 * Shows a String item as an image URL with the play icon hidden, and any other item, cast to
 * GameVideo, as its cover with the icon shown.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo

class SmallVideoAdapter(viewType: Int) : BaseQuickAdapter<Any, XViewHolder>(R.layout.item_small_video_h) {

    var isHorizontal = false;

    init {
        isHorizontal = viewType == GameDetailAdapter.ViewType.SCROLL_PIC_HORIZONTAL.value
        // Replaces the layout given to the superclass before any view is created: only viewType 0
        // keeps item_small_video_h, while 1, for example, gets item_small_video.
        mLayoutResId = if (!isHorizontal) R.layout.item_small_video else R.layout.item_small_video_h
    }

    override fun convert(holder: XViewHolder?, item: Any?) {
        holder?.let {
            if (item is String) {
                it.setRoundImageUrl(R.id.iv_pic, item)
                it.setGone(R.id.iv_play, false)
            } else {
                it.setRoundImageUrl(R.id.iv_pic, (item as GameVideo).videoInfo.cover)
                it.setGone(R.id.iv_play, true)
            }
        }
    }
}
