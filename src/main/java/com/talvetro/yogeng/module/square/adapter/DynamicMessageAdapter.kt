/*
 * Binds a DynamicMessage to an item_dynamic_message row showing who acted, whether the action was
 * a praise or a comment, its read state, its time and a thumbnail. Binding runs in stages that
 * each return early when userInfo, message or dynamic is null. Fields from the stages already
 * passed stay set, while later views keep whatever the recycled row held. The thumbnail is the
 * post image, else the sender's avatar, else a default drawable.
 */
package com.talvetro.yogeng.module.square.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DateUtils
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.DynamicMessage

class DynamicMessageAdapter : BaseQuickAdapter<DynamicMessage, XViewHolder>(R.layout.item_dynamic_message) {

    companion object {
        /**
         * These are compared with message.isRead. Only READ_NO gets the unread styling; any other
         * value renders as read.
         */
        const val READ_YES = 1
        const val READ_NO = 0
        private const val TYPE_PRAISE = 1
        private const val TYPE_COMMENT = 2
    }

    override fun convert(helper: XViewHolder?, item: DynamicMessage?) {
        if (helper == null || item == null)
            return
        // With no sender, nothing in the row is updated.
        val userInfo = item.userInfo ?: return
        helper.setText(R.id.tv_name, userInfo.nickname)
        helper.setHeadImageUrl(R.id.ic_head, userInfo.avatar)
        // The avatar and the name open the sender's profile (ChildClickListener).
        helper.addOnClickListener(R.id.ic_head, R.id.tv_name)

        val message = item.message ?: return
        // Only TYPE_PRAISE gets the praise label; every other type value shows the comment label.
        if (message.type == TYPE_PRAISE)
            helper.setText(R.id.tv_type, R.string.dynamic_message_praise)
        else
            helper.setText(R.id.tv_type, R.string.dynamic_message_comment)
        // Unread rows show the triangle marker and a lighter background. The ARGB literals exceed
        // Int range, so they are Longs and need toInt().
        if (message.isRead == READ_NO) {
            helper.setGone(R.id.triangle, true)
            helper.setBackgroundColor(R.id.layout_item, 0xFF1F212B.toInt())
        } else {
            helper.setGone(R.id.triangle, false)
            helper.setBackgroundColor(R.id.layout_item, 0xFF161823.toInt())
        }
        // The created value is scaled by 1000 before formatting, as in the other adapters.
        helper.setText(R.id.tv_time, DateUtils.formatTime(message.created * 1000))

        val dynamic = item.dynamic ?: return
        // The post image wins when present. Otherwise the sender's avatar is used, and with
        // neither a default drawable is loaded.
        if (TextUtils.isEmpty(dynamic.contentImg)) {
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                helper.setRoundImageUrl(R.id.iv_image, userInfo.avatar)
            } else {
                val imageView: ImageView = helper.getView(R.id.iv_image)
                ImageLoader.getInstance().loadImage(R.drawable.wpk_default_head_bg, imageView)
            }
        } else {
            helper.setRoundImageUrl(R.id.iv_image, dynamic.contentImg)
        }
    }
}
