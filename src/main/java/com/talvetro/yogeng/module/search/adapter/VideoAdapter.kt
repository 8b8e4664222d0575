/*
 * Binds each video search result. The title gets the same case-sensitive yellow keyword highlight,
 * then the uploader's nickname, the avatar and the cover image are filled in.
 */
package com.talvetro.yogeng.module.search.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo

class VideoAdapter : BaseQuickAdapter<GameVideo, XViewHolder>(R.layout.item_search_video) {

    private var mKeyword = " "

    private val REPLACE = "<font color=\"#FED200\">%s</font>"

    override fun convert(holder: XViewHolder?, video: GameVideo?) {
        holder ?: return
        video ?: return

        val line = String.format(REPLACE, mKeyword)
        // Reached without safe calls, so videoInfo, userInfo and title are non-null types here.
        holder.setText(R.id.tv_video_title, Html.fromHtml(video.videoInfo.title.replace(mKeyword, line, false)))
        holder.setText(R.id.tv_nickname, video.userInfo.nickname)

        holder.setHeadImageUrl(R.id.civ_head, video.userInfo.avatar)
        holder.setImageUrl(R.id.iv_cover, video.videoInfo.cover)
    }

    fun setKeyword(keyword: String) {
        this.mKeyword = keyword
    }
}
