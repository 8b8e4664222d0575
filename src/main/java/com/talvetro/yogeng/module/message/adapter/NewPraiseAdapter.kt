/*
 * Binds each new-like entry to a row of item_new_praise, filling in the liker's avatar, nickname
 * and formatted time, plus the liked video's cover as a rounded image. Only the avatar and the
 * name are registered as child clicks; the cover is not.
 */
package com.talvetro.yogeng.module.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DateUtils
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.message.model.NewPraise

//小红点-新点赞列表adapter
class NewPraiseAdapter : BaseQuickAdapter<NewPraise, XViewHolder>(R.layout.item_new_praise) {


    override fun convert(helper: XViewHolder?, item: NewPraise?) {
        if (helper == null || item == null)
            return

        helper.setHeadImageUrl(R.id.iv_head, item.avatar)
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_time, DateUtils.formatTime(item.created))

        helper.setRoundImageUrl(R.id.iv_video,item.cover)


        helper.addOnClickListener(R.id.iv_head)
        helper.addOnClickListener(R.id.tv_name)

    }

}
