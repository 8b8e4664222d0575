/*
 * Adapter that inflates R.layout.item_system_assist for each BaseMessage in SystemAssistActivity,
 * which redraws it whenever the presenter reports a new message.
 */
package com.sydanex.weplay.store.ui.chat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.sydanex.weplay.store.chat.message.BaseMessage

class SystemAssistAdapter : BaseQuickAdapter<BaseMessage, XViewHolder>(R.layout.item_system_assist) {

    override fun convert(baseViewHolder: XViewHolder?, baseMessage: BaseMessage?) {
    }
}
