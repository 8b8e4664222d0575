/*
 * Binds a CommentInfo to an item_dynamic_comment row with avatar, nickname, text and time, and
 * registers the name and avatar as child clicks. A null userInfo or comment passes nulls through
 * to the holder's setters rather than skipping the row.
 */
package com.talvetro.yogeng.module.square.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DateUtils
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.CommentInfo

class DynamicCommentAdapter : BaseQuickAdapter<CommentInfo?, XViewHolder>(R.layout.item_dynamic_comment) {

    override fun convert(helper: XViewHolder?, item: CommentInfo?) {
        if (helper == null || item == null)
            return
        helper.setHeadImageUrl(R.id.ic_head, item.userInfo?.avatar)
        helper.setText(R.id.tv_name, item.userInfo?.nickname)
        helper.setText(R.id.tv_content, item.comment?.content)
        // A missing comment falls back to 0, so formatTime receives 0 instead of failing.
        helper.setText(R.id.tv_time, DateUtils.formatTime((item.comment?.created ?: 0) * 1000))
        // The name and avatar taps are handled by the host, not here.
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.ic_head)
    }

}
