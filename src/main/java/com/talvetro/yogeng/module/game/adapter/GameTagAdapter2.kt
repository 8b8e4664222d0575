/*
 * Binds Tag items the same way as GameTagAdapter, putting each name into tv_tag, but inflates
 * item_game_tag2 for every row.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.data.Tag

/**
 * 游戏标签adapter
 */
class GameTagAdapter2 : BaseQuickAdapter<Tag, XViewHolder>(R.layout.item_game_tag2) {

    override fun convert(helper: XViewHolder?, item: Tag?) {
        helper?.let {
            it.setText(R.id.tv_tag, item?.name)
        }
    }

}
