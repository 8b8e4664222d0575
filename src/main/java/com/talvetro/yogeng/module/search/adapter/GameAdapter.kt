/*
 * Binds each game row in the search results. Every case-sensitive match of the keyword in the name
 * is wrapped in a yellow font tag and rendered as HTML, the icon loads as a rounded image, and the
 * platform tags fill a nested flow list. The keyword is read at bind time, so a new keyword only
 * shows on rows that are bound again.
 */
package com.talvetro.yogeng.module.search.adapter

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.adapter.GameTagAdapter3
import com.talvetro.yogeng.module.game.data.GameDetail
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.NestedRecyclerView
import com.library.flowlayout.SpaceItemDecoration

class GameAdapter : BaseQuickAdapter<GameDetail, XViewHolder>(R.layout.item_search_result_game) {

    /**
     * Stays a single space until setKeyword runs, so every space in a name gets wrapped.
     */
    private var mKeyword = " "

    private val REPLACE = "<font color=\"#FED200\">%s</font>"

    override fun convert(holder: XViewHolder?, game: GameDetail?) {
        holder ?: return
        game ?: return

        val line = String.format(REPLACE, mKeyword)
        holder.setText(R.id.tv_game_name, Html.fromHtml((game.name ?: "").replace(mKeyword, line, false)))
        holder.setRoundImageUrl(R.id.iv_game_logo, game.icon)

        // 平台标签
        val tagList = holder.getView<NestedRecyclerView>(R.id.list_tags)
        // The nested list is configured only once per holder; a recycled row keeps its adapter and
        // only gets new tag data.
        if (tagList.adapter == null) {
            tagList.layoutManager = FlowLayoutManager()
            tagList.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(2f)))
            tagList.adapter = GameTagAdapter3()
        }
        (tagList.adapter as GameTagAdapter3).setNewData(game.platformTags)
    }

    fun setKeyword(keyword: String) {
        this.mKeyword = keyword
    }

}
