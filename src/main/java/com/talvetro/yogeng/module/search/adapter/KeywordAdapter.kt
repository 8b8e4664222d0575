/*
 * Binds each suggested keyword string, wrapping every case-sensitive match of the current search
 * keyword in a yellow font tag and rendering the result as HTML.
 */
package com.talvetro.yogeng.module.search.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R

/**
 * 填充搜索建议关键词
 */
class KeywordAdapter : BaseQuickAdapter<String, XViewHolder>(R.layout.item_keyword) {

    /**
     * A single space until setKeyword runs.
     */
    private var mKeyword = " "

    private val REPLACE = "<font color=\"#FED200\">%s</font>"

    override fun convert(holder: XViewHolder?, item: String?) {
        val line = String.format(REPLACE, mKeyword)
        holder?.setText(R.id.tv_keyword, Html.fromHtml(item?.replace(mKeyword, line, false)))
    }

    fun setKeyword(keyword: String) {
        this.mKeyword = keyword
    }

}
