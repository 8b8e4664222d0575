/*
 * Builds a standalone dynamic detail view rather than a recycled list row. bind inflates
 * item_dynamic_detail against a RecyclerView without attaching it, fills it from one DynamicInfo,
 * and keeps that item along with the like and comment views. Clicks go to a Listener set through
 * setListener. markLiked and markCommented update the same stored item, redraw the counts and post
 * a DynamicEvents update so other lists can refresh. Callers take the inflated view from
 * getItemView after bind.
 */
package com.talvetro.yogeng.module.square

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gsd.talvetro.weplay.util.DateUtils
import com.gsd.talvetro.weplay.widget.image.HeadImageView
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.square.model.DynamicEvents
import com.talvetro.yogeng.module.square.model.DynamicInfo
import com.talvetro.yogeng.module.square.adapter.DynamicAdapter

class DynamicViewHolder {
    private var item: DynamicInfo? = null

    private var likeView: TextView? = null
    private var commentView: TextView? = null
    fun bind(recyclerView: RecyclerView, item: DynamicInfo?) {
        this.item = item
        // Each call inflates a new view and replaces itemView, likeView and commentView, so later
        // mark calls redraw only the most recently bound view.
        itemView = LayoutInflater.from(recyclerView.context).inflate(R.layout.item_dynamic_detail, recyclerView, false)
        val root = itemView
        if (root != null) {
            val nameView = root.findViewById<TextView>(R.id.tv_name)!!
            val contentView = root.findViewById<TextView>(R.id.tv_content)!!
            val timeView = root.findViewById<TextView>(R.id.tv_time)!!
            likeView = root.findViewById<TextView>(R.id.tv_like)
            commentView = root.findViewById<TextView>(R.id.tv_comment)
            val headView = root.findViewById<HeadImageView>(R.id.iv_head)!!
            val imageView = root.findViewById<ImageView>(R.id.iv_image)!!
            val topicList = root.findViewById<RecyclerView>(R.id.list_topic)!!
            // The like click is forwarded only while praiseStatus is "0", so an already liked item
            // ignores taps.
            likeView?.setOnClickListener {
                val status = this.item?.dynamic?.praiseStatus
                if (status == "0") {
                    listener?.onLikeClick()
                }
            }

            nameView.setOnClickListener { listener?.onUserClick() }
            headView.setOnClickListener { listener?.onUserClick() }
            imageView.setOnClickListener { listener?.onImageClick() }
            // With a null item the view is still inflated and wired, but its texts stay as the
            // layout defines them.
            if (item != null) {
                nameView.text = item.userInfo.nickname
                headView.setHeadImageUrl(item.userInfo.avatar)
                val dynamic = item.dynamic
                contentView.text = dynamic.content
                // created is scaled by 1000 before formatting; for example, 1500 becomes 1500000.
                timeView.text = DateUtils.formatTime(dynamic.created * 1000)
                likeView?.text = NumberFormatter.formatCount(dynamic.praise)
                commentView?.text = NumberFormatter.formatCount(dynamic.comments)
                likeView?.isSelected = dynamic.praiseStatus == "1"
                if (TextUtils.isEmpty(dynamic.contentImg)) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    // Reached only when contentImg is non-empty, so the !! holds.
                    DynamicAdapter.loadImage(imageView, dynamic.contentImg!!)
                }
                DynamicAdapter.setTopicList(topicList, dynamic.topics)
            }
        }
    }

    /**
     * 标记自己点赞了，并且刷新相关的信息
     * [com.talvetro.yogeng.module.square.model.DynamicInfo] 与
     * [com.talvetro.yogeng.module.square.model.Dynamic] 是两个对象
     */
    fun markLiked() {
        // Does nothing before bind has stored an item. Otherwise praise 4 becomes 5, the status
        // becomes "1", and the like view shows the new count as selected; the status is not
        // checked first.
        val info = item ?: return
        val dynamic = info.dynamic
        dynamic.apply {
            praise += 1
            praiseStatus = "1"
        }
        likeView?.apply {
            text = NumberFormatter.formatCount(dynamic.praise)
            isSelected = true
        }
        DynamicEvents.postDynamicUpdate(dynamic)
    }

    /**
     * 标记自己评论了
     */
    fun markCommented() {
        val info = item ?: return
        val dynamic = info.dynamic
        dynamic.apply {
            // Only the comment count changes; for example, 7 becomes 8 and is redrawn through
            // formatCount.
            comments += 1
        }
        commentView?.apply {
            text = NumberFormatter.formatCount(dynamic.comments)
        }
        DynamicEvents.postDynamicUpdate(dynamic)
    }

    /**
     * Set by bind and null until then, so getItemView returns null before the first bind.
     */
    private var itemView: View? = null
    private var listener: Listener? = null

    fun getItemView(): View? {
        return itemView
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onLikeClick()
        fun onImageClick()
        fun onUserClick()
    }
}
