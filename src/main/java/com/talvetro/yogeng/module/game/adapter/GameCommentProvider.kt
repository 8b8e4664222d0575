/*
 * Binds a VideoComment row in the game detail list: avatar, nickname, content, time and praise
 * count go into their views, and the praise, nickname and avatar views report taps to the
 * adapter's child-click listener.
 */
package com.talvetro.yogeng.module.game.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.video.comment.VideoComment

class GameCommentProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_video_comment
    }

    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        convertComment(helper as XViewHolder?, data as VideoComment?, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.GAME_COMMENT.value
    }

    fun convertComment(helper: XViewHolder?, data: VideoComment?, position: Int) {
        // With a null holder or comment nothing is set, so a recycled view keeps what it showed
        // before.
        helper?.let {
            data?.let {
                helper.setHeadImageUrl(R.id.iv_head, data.avatar)
                helper.setText(R.id.tv_nick_name, data.nickname)
                helper.setText(R.id.tv_content, data.content)
                helper.setText(R.id.tv_time, data.created)
                helper.setText(R.id.tv_praise, data.praise)
                (helper.getView<View>(R.id.tv_praise) as TextView).isSelected = data.praiseStatus == "1"
                helper.addOnClickListener(R.id.tv_praise)
                helper.addOnClickListener(R.id.tv_nick_name)
                helper.addOnClickListener(R.id.iv_head)
            }
        }
    }
}
