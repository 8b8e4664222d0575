/*
 * Binds a game card with icon, name, formatted player count, intro, a looping preview video and a
 * download control. The player's height is set in a posted runnable from the screen width, its
 * callback adds a mute step, and its cover image is loaded from the game's cover URL. The download
 * view gets the game's download URL, package name and id, with empty strings for missing ones.
 */
package com.talvetro.yogeng.module.find.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.module.find.bean.GameInfo
import com.talvetro.yogeng.module.game.view.DownloadView
import com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo
import com.sydanex.weplay.store.ui.gamelist.VoiceManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.c.b

class SpecialAdapter : BaseQuickAdapter<GameInfo, XViewHolder>(R.layout.item_special) {
    override fun convert(holder: XViewHolder?, item: GameInfo?) {
        if (holder == null || item == null) {
            return
        }
        holder.setRoundImageUrl(R.id.iv_cover, item.icon)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_player, NumberFormatter.formatNumericString(item.playerNum))
        holder.setText(R.id.tv_intro, item.intro)
        val videoPlayer = holder.getView<View>(R.id.id_item_player) as EmptyControlVideo
        // Posted to the view's queue, so the resize runs after this bind returns rather than
        // during convert.
        videoPlayer.post(object :Runnable{
            override fun run() {
                // Keep the player at a 345:180 ratio of the screen width minus the margin
                val width = DensityUtil.getScreenWidth()
                // Integer arithmetic, for example a 1080px screen with 15dp at 45px gives 180 *
                // 1035 / 345 = 540px.
                val height = 180 * (width - DensityUtil.dpToPx(15f)) / 345

                val lp: ViewGroup.LayoutParams = videoPlayer.getLayoutParams()
                lp.height = height
                videoPlayer.setLayoutParams(lp)
            }
        })
        videoPlayer.setLooping(true)
        // The empty string is passed as the third argument in place of a title.
        videoPlayer.setUp(item.videoUrl, true, "")
        videoPlayer.setVideoAllCallBack(object : b(){
            override fun a(url: String, vararg objects: Any?) {
                // The base handling runs first, then the mute state is applied on top of it.
                super.a(url, *objects)
                // Apply the app-wide mute state to the player
                GSYVideoManager.instance().a(VoiceManager.getInstance().isMute)
            }
        })
        val coverView = videoPlayer.getCoverImage()
        ImageLoader.getInstance().load(item.cover,coverView)

        val download = holder.getView<View>(R.id.download_view) as DownloadView
        // Missing fields become empty strings rather than nulls.
        download.bind(item.gameAndroidDownload ?: "", item.packageName ?: "", item.gameId ?: "")
    }

}
