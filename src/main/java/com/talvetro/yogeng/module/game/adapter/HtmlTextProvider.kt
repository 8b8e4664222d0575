/*
 * Binds a DetailHtml row by parsing its detail markup with Html.fromHtml and setting the result on
 * the YGExpandableTextView, for GameDetailAdapter's TEXT_CONTENT view type.
 */
package com.talvetro.yogeng.module.game.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.data.DetailHtml
import com.talvetro.yogeng.view.YGExpandableTextView

class HtmlTextProvider : BaseItemProvider<Any, BaseViewHolder>() {
    override fun layout(): Int = R.layout.item_detail_html

    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        convertText(helper as XViewHolder?, data as DetailHtml?, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.TEXT_CONTENT.value
    }

    fun convertText(helper: XViewHolder?, data: DetailHtml?, position: Int) {
        helper?.let {
            helper.getView<YGExpandableTextView>(R.id.expand_text_view).apply {
                // A null data object passes null into Html.fromHtml, while a null holder skips
                // binding altogether.
                text = Html.fromHtml(data?.detail)
            }
        }
    }
}
