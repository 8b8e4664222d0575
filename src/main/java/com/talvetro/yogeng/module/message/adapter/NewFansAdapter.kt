/*
 * Binds each new-follower entry to a row of item_new_fans, filling in the avatar, nickname,
 * formatted creation time and a RelationButton that shows the follow state. Clicks on the relation
 * button, the avatar and the name are registered as child clicks, so whoever owns this adapter
 * handles them through its child-click listener.
 */
package com.talvetro.yogeng.module.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DateUtils
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.message.model.NewFans
import com.talvetro.yogeng.module.personal.RelationButton

//小红点-新粉丝列表adapter
class NewFansAdapter : BaseQuickAdapter<NewFans, XViewHolder>(R.layout.item_new_fans) {


    override fun convert(helper: XViewHolder?, item: NewFans?) {
        if (helper == null || item == null)
            return

        helper.setHeadImageUrl(R.id.iv_head, item.avatar)
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_time, DateUtils.formatTime(item.created))

        val relationButton = helper.getView<RelationButton>(R.id.tv_relation)
        // The relation arrives as a string and is parsed into the integer code that
        // RelationButton.setType maps to a label and style; for example, "3" shows 关注.
        relationButton.setType(Integer.parseInt(item.relation))

        helper.addOnClickListener(R.id.tv_relation)
        helper.addOnClickListener(R.id.iv_head)
        helper.addOnClickListener(R.id.tv_name)

    }
}
