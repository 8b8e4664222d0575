/*
 * Binds a GameVideo to a grid cell that shows its formatted praise count and its rounded cover; a
 * null item or videoInfo passes null to both the formatter and the image loader.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.model.GameVideo

class GridVideoAdapter : BaseQuickAdapter<GameVideo, XViewHolder>(R.layout.item_game_grid_video) {
    override fun convert(helper: XViewHolder?, item: GameVideo?) {
        helper?.let { holder ->
            holder.setText(R.id.tv_praise, NumberFormatter.formatNumericString(item?.videoInfo?.praise))
            holder.setRoundImageUrl(R.id.iv_cover, item?.videoInfo?.cover)
        }
    }
}
