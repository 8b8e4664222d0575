/*
 * Binds each DynamicInfo post to an item_dynamic row: author, text, time, praise and comment
 * counts, an optional image and a row of topic chips. The companion holds two helpers that convert
 * calls on every bind. setTopicList fills the row's nested RecyclerView with a TopicAdapter in
 * TYPE_LIST mode. loadImage loads the image with Glide and sizes the view to fit MAX_WIDTH or
 * MAX_HEIGHT while keeping the aspect ratio. The view's tag stores the requested url so that a
 * late bitmap meant for an earlier row is dropped.
 */
package com.talvetro.yogeng.module.square.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.ContextProvider
import com.gsd.talvetro.weplay.util.DateUtils
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.square.TopicDynamicListActivity
import com.talvetro.yogeng.module.square.model.DynamicInfo
import com.talvetro.yogeng.module.square.model.Topic

class DynamicAdapter : BaseQuickAdapter<DynamicInfo?, XViewHolder>(R.layout.item_dynamic) {

    companion object {
        /**
         * Height cap in pixels for portrait and square images.
         */
        val MAX_HEIGHT = DensityUtil.dp2px(340.0f)
        /**
         * Width cap for landscape images: the screen width less 30dp. It is computed once, when
         * the companion is first used.
         */
        val MAX_WIDTH = DensityUtil.getScreenWidth() - DensityUtil.dp2px(30.0f)

        /**
         * Hides the chip list when topics are null or empty. Otherwise it builds a new layout
         * manager and adapter on every call, so each bind replaces the previous ones.
         */
        fun setTopicList(recyclerView: RecyclerView, topicList: MutableList<Topic>?) {
            if (topicList.isNullOrEmpty()) {
                recyclerView.visibility = View.GONE
                return
            }
            recyclerView.visibility = View.VISIBLE
            val layoutManager = ChipsLayoutManager.newBuilder(recyclerView.context)
                    .setChildGravity(Gravity.TOP)
                    .setScrollingEnabled(true)
                    .setGravityResolver { Gravity.CENTER }
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .build()
            recyclerView.layoutManager = layoutManager
            val adapter = TopicAdapter()
            adapter.setType(TopicAdapter.TYPE_LIST)
            recyclerView.adapter = adapter
            adapter.setNewData(topicList)
            // TopicAdapter registers tv_topic and iv_delete as child clicks. In TYPE_LIST mode
            // iv_delete is gone, so taps arrive from the topic text.
            adapter.setOnItemChildClickListener { quickAdapter, view, position ->
                val topic = quickAdapter.getItem(position) as Topic
                val context = ContextProvider.getInstance().getCurrentActivity()
                // Compares against the foreground activity rather than the view's own context, so
                // tapping the topic that the open list page already shows does nothing.
                if (context is TopicDynamicListActivity) {
                    // already showing this topic
                    if (context.topic?.topicId == topic.topicId)
                        return@setOnItemChildClickListener
                }
                TopicDynamicListActivity.start(view.context, topic)
            }
        }

        fun loadImage(imageView: ImageView, url: String) {
            // Int.MIN_VALUE: load at the original size
            val options = RequestOptions()
                    .override(Int.MIN_VALUE).placeholder(R.drawable.wpk_default_icon_image)
            // The placeholder is set at once so a recycled view does not keep the previous row's
            // bitmap while this one loads.
            imageView.setImageResource(R.drawable.wpk_default_icon_image)
            imageView.tag = url
            Glide.with(imageView.context).
                    asBitmap().load(url).apply(options).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The view may have been rebound to another row's image meanwhile.
                            if (imageView.tag != url) return
                            val width = resource.width
                            val height = resource.height
                            // Integer maths makes this true only when width exceeds height. For
                            // 101x100, 10100/100 = 101 > 100. For 100x100 it gives 100, so square
                            // images take the portrait branch.
                            if (width * 100 / height > 100) {
                                //宽度大于高度
                                if (width > MAX_WIDTH) {
                                    imageView.layoutParams.width = MAX_WIDTH
                                    imageView.layoutParams.height = MAX_WIDTH * height / width
                                } else {
                                    imageView.layoutParams.width = width
                                    imageView.layoutParams.height = height
                                }
                            } else {
                                //宽度小于高度
                                if (height > MAX_HEIGHT) {
                                    imageView.layoutParams.width = MAX_HEIGHT * width / height
                                    imageView.layoutParams.height = MAX_HEIGHT
                                } else {
                                    imageView.layoutParams.width = width
                                    imageView.layoutParams.height = height
                                }
                            }
                            imageView.setImageBitmap(resource)
                            // CENTER_CROP fills the resized view; any rounding in the computed
                            // size is cropped rather than letterboxed.
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    })
        }
    }

    override fun convert(helper: XViewHolder?, item: DynamicInfo?) {
        if (helper == null || item == null)
            return
        helper.setText(R.id.tv_name, item.userInfo.nickname)
        helper.setHeadImageUrl(R.id.ic_head, item.userInfo.avatar)

        val dynamic = item.dynamic
        helper.setText(R.id.tv_content, dynamic.content)
        // The created value is multiplied by 1000 before formatting, which treats it as seconds.
        helper.setText(R.id.tv_time, DateUtils.formatTime(dynamic.created * 1000))
        helper.setText(R.id.tv_praise, NumberFormatter.formatCount(dynamic.praise))
        helper.setText(R.id.tv_comment, NumberFormatter.formatCount(dynamic.comments))

        val tvPraise = helper.getView<TextView>(R.id.tv_praise)
        // Highlighted only when praiseStatus is exactly "1". Any other value, null included, shows
        // as not praised.
        tvPraise.isSelected = dynamic.praiseStatus == "1"

        // In setGone the boolean means visible, so an empty or null contentImg hides the image.
        if (TextUtils.isEmpty(dynamic.contentImg)) {
            helper.setGone(R.id.iv_image, false)
        } else {
            helper.setGone(R.id.iv_image, true)
            val imageView: ImageView = helper.getView(R.id.iv_image)
            // isEmpty returned false, so contentImg is non-null here.
            loadImage(imageView, dynamic.contentImg!!)
        }
        val listView: RecyclerView = helper.getView(R.id.list_topic)
        setTopicList(listView, dynamic.topics)

        // These ids reach the host's OnItemChildClickListener, which decides what each tap does.
        helper.addOnClickListener(R.id.tv_praise)
        helper.addOnClickListener(R.id.iv_image)
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.ic_head)
    }
}
