/*
 * Shows a plain string as a section title in the game detail list: it claims the TITLE view type,
 * inflates the small title layout, and convert casts the holder to XViewHolder to set tv_title.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.tencent.qcloud.common.R

class GameTitleProvider : BaseItemProvider<String, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder?, data: String?, position: Int) {
        bindTitle(helper as XViewHolder?, data, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.TITLE.value
    }

    override fun layout(): Int {
        return com.talvetro.yogeng.R.layout.item_game_detail_title_small
    }

    fun bindTitle(holder: XViewHolder?, s: String?, i: Int) {
        holder?.setText(R.id.tv_title, s)
    }
}
