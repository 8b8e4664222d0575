/*
 * Drives the multi-type game detail list: each data object is matched by its runtime class to a
 * ViewType number, and the provider registered for that number inflates and binds the row. Adding
 * a row kind needs a ViewType entry, a branch in getViewType and a provider whose viewType()
 * returns the same number, because each provider casts its data to one class.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.module.game.data.BannerList
import com.talvetro.yogeng.module.game.data.DetailHtml
import com.talvetro.yogeng.module.game.data.Evaluation
import com.talvetro.yogeng.module.game.data.ListTag
import com.talvetro.yogeng.module.video.comment.VideoComment
import com.talvetro.yogeng.module.video.comment.VideoCommentEmpty

/**
 * 游戏详情adapter
 */
class GameDetailAdapter(data: List<Any>) : MultipleItemRvAdapter<Any, XViewHolder>(data) {

    init {
        // Runs registerItemProvider below, so every provider is registered before any row is
        // bound.
        finishInitialize()
    }

    override fun registerItemProvider() {
        // The list provider receives SCROLL_PIC_VERTICAL's value as its view type.
        mProviderDelegate.registerProvider(GameVideoListProvider(ViewType.SCROLL_PIC_VERTICAL.value))
        mProviderDelegate.registerProvider(GameTitleProvider())
        mProviderDelegate.registerProvider(HtmlTextProvider())
        mProviderDelegate.registerProvider(FlagProvider())
        mProviderDelegate.registerProvider(GameEvaluationProvider())
        mProviderDelegate.registerProvider(GameCommentProvider())
        mProviderDelegate.registerProvider(EmptyCommentProvider())
    }

    override fun getViewType(data: Any?): Int {
        when (data) {
            is BannerList ->
                return ViewType.SCROLL_PIC_VERTICAL.value
            is String ->
                return ViewType.TITLE.value
            is ListTag ->
                return ViewType.FLAG.value
            is Evaluation ->
                return ViewType.GAME_EVALUATION.value
            is DetailHtml ->
                return ViewType.TEXT_CONTENT.value
            is VideoComment ->
                return ViewType.GAME_COMMENT.value //评论
            is VideoCommentEmpty ->
                return ViewType.GAME_COMMENT_EMPTY.value //空评论
        }
        // Any other class, and null, falls through to 0.
        return 0
    }

    /**
     * Providers and getViewType compare the value, not the ordinal.
     */
    enum class ViewType(val value: Int) {
        SCROLL_PIC_HORIZONTAL(0),
        SCROLL_PIC_VERTICAL(1),
        TITLE(2), //标题
        FLAG(3), //tag
        TEXT_CONTENT(4), //文字
        VIDEO_GRID(5), //视频网格
        GAME_EVALUATION(6), //游戏点评
        GAME_COMMENT(7), //游戏评论
        GAME_COMMENT_EMPTY(8), //游戏评论为空
    }
}
