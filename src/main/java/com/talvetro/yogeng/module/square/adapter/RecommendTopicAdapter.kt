/*
 * Shows recommended topics by name, each with a decorative label image taken in turn from a fixed
 * set of four drawables.
 */
package com.talvetro.yogeng.module.square.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.Topic

class RecommendTopicAdapter : BaseQuickAdapter<Topic?, XViewHolder>(R.layout.item_recommend_topic) {

    companion object {
        private val TOPIC_IMGS = intArrayOf(R.drawable.img_square_group_img_label1,
                R.drawable.img_square_group_img_label2,
                R.drawable.img_square_group_img_label3,
                R.drawable.img_square_group_img_label4)
    }

    override fun convert(helper: XViewHolder?, item: Topic?) {
        if (helper == null || item == null)
            return
        // The image is chosen by adapterPosition modulo 4, so position 5 gives 5 % 4 = 1, the
        // second label, and the pattern repeats every four rows.
        helper.setImageResource(R.id.iv_img, TOPIC_IMGS[helper.adapterPosition % TOPIC_IMGS.size])
        helper.setText(R.id.tv_topic, item.name)
    }
}
