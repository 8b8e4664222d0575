/*
 * Lists the assistant's chat messages on a single page, with ChatMessagePresenter as the source.
 * onBeforeLoadData creates the presenter, loadData copies its messages into the list, onNewMessage
 * redraws the list, and onDestroy detaches the presenter.
 */
package com.sydanex.weplay.store.ui.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.sydanex.weplay.store.chat.message.BaseMessage
import com.sydanex.weplay.store.manager.MessageManager
import com.sydanex.weplay.store.ui.chat.adapter.SystemAssistAdapter
import com.sydanex.weplay.store.ui.chat.conversation.ChatMessagePresenter

class SystemAssistActivity : BaseListActivity<BaseMessage>(), ChatMessagePresenter.MessageCallback {

    private var presenter: ChatMessagePresenter? = null

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return SystemAssistAdapter()
    }

    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        // This activity is passed in as the presenter's MessageCallback, which is why onDestroy
        // detaches it.
        presenter = ChatMessagePresenter("SystemAssistActivity", 1, MessageManager.assistantId, this)
    }

    override fun loadData(page: Int) {
        // Page 2 and later return at once, so a load-more never adds to the one page read from the
        // presenter.
        if (page > 1) {
            return
        }
        val messages = presenter?.getMessages()
        setData(messages, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachListener()
    }

    override fun onNewMessageCount(count: Int) {
    }

    override fun onNewMessage(baseMessage: BaseMessage?) {
        // The adapter shows the presenter's own list, which already holds the new message.
        mAdapter.notifyDataSetChanged()
    }

    companion object
}
