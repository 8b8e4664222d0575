/*
 * Supplies the row that GameDetailAdapter uses when the comment list holds a VideoCommentEmpty. It
 * names the empty-comment layout and claims the GAME_COMMENT_EMPTY view type, and its binding
 * leaves the inflated layout as it is.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.video.comment.VideoCommentEmpty

class EmptyCommentProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_empty_view_game_comment
    }

    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        // The cast relies on GameDetailAdapter sending only VideoCommentEmpty rows here.
        convertEmptyComment(helper as XViewHolder?, data as VideoCommentEmpty?, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.GAME_COMMENT_EMPTY.value
    }

    fun convertEmptyComment(helper: XViewHolder?, data: VideoCommentEmpty?, position: Int) {
    }
}
