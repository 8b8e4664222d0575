/*
 * Binds each VideoComment to an item_video_comment row: avatar, nickname, content, the raw created
 * string and the formatted praise count. The praise view is selected only when praiseStatus is
 * "1". Child clicks are registered on the praise count, the name and the avatar, so the screen
 * using this adapter can react to those taps.
 */
package com.talvetro.yogeng.module.video.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.video.comment.VideoComment

class VideoCommentAdapter : BaseQuickAdapter<VideoComment, XViewHolder>(R.layout.item_video_comment) {

    override fun convert(holder: XViewHolder?, item: VideoComment?) {
        // A null holder or item binds nothing.
        if (holder != null && item != null) {
            holder.setHeadImageUrl(R.id.iv_head, item.avatar)
            holder.setText(R.id.tv_name, item.nickname)
            holder.setText(R.id.tv_content, item.content)
            holder.setText(R.id.tv_time, item.created)
            holder.setText(R.id.tv_praise, NumberFormatter.formatNumericString(item.praise))

            (holder.getView<View>(R.id.tv_praise) as TextView).isSelected = item.praiseStatus == "1"

            holder.addOnClickListener(R.id.tv_praise)
            holder.addOnClickListener(R.id.tv_name)
            holder.addOnClickListener(R.id.iv_head)
        }
    }

}
