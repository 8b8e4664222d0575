/*
 * Binds each GameVideo to a full video item: formatted counts, cover, author avatar, follow button
 * and an EmptyControlVideo player set up with the item's URL. Taps on the follow, praise, comment,
 * share, avatar and love views go to the adapter's child-click listener. PlayCallback passes
 * VoiceManager's mute flag to the video manager, and notifyRangeChangeWithoutVideo updates counts
 * without a rebind.
 */
package com.talvetro.yogeng.module.game.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.LoaderMonitor
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.model.GameVideo
import com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo
import com.sydanex.weplay.store.ui.gamelist.VoiceManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.c.b_2

class GameVideoAdapter : BaseQuickAdapter<GameVideo, XViewHolder>(R.layout.item_game_video) {
    override fun convert(helper: XViewHolder?, item: GameVideo?) {
        helper?.let { holder ->
            val info = item?.videoInfo
            info?.let {
                // The title id comes from com.tencent.qcloud.common.R, while the other ids use the
                // app's R.
                holder.setText(com.tencent.qcloud.common.R.id.tv_title, it.title)
                holder.setText(R.id.tv_desc, it.subTitle)
                holder.setText(R.id.tv_praise, NumberFormatter.formatNumericString(it.praise))
                holder.setText(R.id.tv_comment, NumberFormatter.formatCount(it.comments))
                holder.setText(R.id.tv_share, NumberFormatter.formatNumericString(it.forwards))
                (holder.getView<View>(R.id.tv_praise) as TextView).isSelected = info.praiseStatus == "1"

                val player = holder.getView<View>(R.id.id_item_player) as EmptyControlVideo

                LoaderMonitor.logTime("Video setUp")
                player.setLooping(true)

                // Runs on every bind, so a recycled player is pointed at the new item's URL.
                player.setUp(info.url, true, "")
                player.setVideoAllCallBack(PlayCallback())
                holder.setImageUrl(R.id.iv_cover, it.cover)
            }
            item?.userInfo?.let {
                holder.setHeadImageUrl(R.id.iv_head, it.avatar)
                // The follow button is visible only while isAttention is "0".
                holder.setGone(R.id.iv_add_friend, it.isAttention == "0")
            }

            // These listeners are registered even when the item or its parts are null.
            holder.addOnClickListener(R.id.iv_add_friend)
            holder.addOnClickListener(R.id.tv_praise)
            holder.addOnClickListener(R.id.tv_comment)
            holder.addOnClickListener(R.id.tv_share)
            holder.addOnClickListener(R.id.iv_head)
            holder.addOnClickListener(R.id.layout_love)
        }
    }

    class PlayCallback : b_2() {
        /**
         * Calls the parent's a first, then hands VoiceManager's current isMute to a on the
         * GSYVideoManager instance.
         */
        override fun a(url: String, vararg objects: Any?) {

            super.a(url, *objects)
            val videoPlayer = GSYVideoManager.instance()
            val voiceManager = VoiceManager.getInstance()
            //同步静音设置
            videoPlayer.a(voiceManager.isMute)
        }
    }

    /**
     * 局部刷新列表中的点赞数和评论数，不重新绑定视频
     * @param listView 列表
     * @param posList 需要刷新的位置
     */
    fun notifyRangeChangeWithoutVideo(listView: RecyclerView, posList: List<Int>) {
        posList.forEach { i ->
            val pos = i.toInt()
            // getItem gives null for a position outside the data, so such positions are skipped.
            getItem(pos)?.videoInfo?.let { info ->
                //获取需要刷新的布局（视图）
                val loveView = getViewByPosition(listView, pos, R.id.tv_praise)
                loveView?.let {
                    if (loveView is TextView) {
                        loveView.text = NumberFormatter.formatNumericString(info.praise)
                        loveView.isSelected = info.praiseStatus == "1"
                    }
                }
                val commentView = getViewByPosition(listView, pos, R.id.tv_comment)
                commentView?.let {
                    if (commentView is TextView)
                        commentView.text = NumberFormatter.formatCount(info.comments)
                }
            }
        }
    }
}
