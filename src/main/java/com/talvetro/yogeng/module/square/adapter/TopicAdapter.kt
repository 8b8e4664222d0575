/*
 * Binds Topic chips in three modes set through setType: composing a post, picking topics, and
 * read-only lists such as the chips under a post. The mode controls only the delete icon and the
 * selected state of the topic text; both views are registered as child clicks in every mode.
 */
package com.talvetro.yogeng.module.square.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.Topic

class TopicAdapter : BaseQuickAdapter<Topic, XViewHolder>(R.layout.item_post_topic) {

    companion object {
        const val TYPE_POST = 0
        const val TYPE_SELECT = 1
        const val TYPE_LIST = 2
    }

    /**
     * Defaults to 0, which is TYPE_POST. convert reads it at bind time, so a later change affects
     * only rows bound afterwards.
     */
    private var mType = 0

    fun setType(type: Int) {
        mType = type
    }

    override fun convert(helper: XViewHolder?, item: Topic?) {
        if (helper == null || item == null)
            return
        helper.setText(R.id.tv_topic, item.name)
        val tvTopic: TextView = helper.getView(R.id.tv_topic)
        // An unlisted type leaves the delete icon and selection as the recycled view had them.
        when (mType) {
            TYPE_POST -> {
                // In post mode, a topic with a non-empty topicId shows the delete icon and is
                // highlighted. One with an empty id shows neither.
                helper.setGone(R.id.iv_delete, !TextUtils.isEmpty(item.topicId))
                tvTopic.isSelected = !TextUtils.isEmpty(item.topicId)
            }
            TYPE_SELECT -> {
                helper.setGone(R.id.iv_delete, false)
                // In select mode, the highlight follows the item's own selected flag.
                tvTopic.isSelected = item.selected
            }
            TYPE_LIST -> {
                helper.setGone(R.id.iv_delete, false)
                tvTopic.isSelected = true
            }
        }
        // Both clicks are registered in every mode. When iv_delete is gone it cannot be tapped.
        helper.addOnClickListener(R.id.tv_topic)
        helper.addOnClickListener(R.id.iv_delete)
    }
}
