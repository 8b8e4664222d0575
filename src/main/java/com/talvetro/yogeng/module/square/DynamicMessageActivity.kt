/*
 * Shows a paged list of square messages. The base list activity calls loadData for each page, and
 * the reply is parsed into DynamicMessage items and handed back through setData. Rows react to
 * taps through two shared listener objects: avatar and name taps go to ChildClickListener, and
 * whole-row taps go to ItemClickListener.
 */
package com.talvetro.yogeng.module.square

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.module.square.model.DynamicMessage
import com.talvetro.yogeng.module.square.adapter.DynamicMessageAdapter
import com.talvetro.yogeng.module.square.api.DynamicApi
import com.sydanex.weplay.store.http.api.JsonResponseListener

/**
 * 广场动态页
 */
class DynamicMessageActivity : BaseListActivity<DynamicMessage>() {
    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        mTitleBar?.setTitle("广场动态")
    }

    override fun getAdapter(): BaseQuickAdapter<DynamicMessage, *> {
        return DynamicMessageAdapter().apply {
            setOnItemChildClickListener(ChildClickListener)
            onItemClickListener = ItemClickListener
        }
    }

    override fun loadData(page: Int) {
        DynamicApi.loadMessages(TAG, page, object : JsonResponseListener() {
            override fun onSuccess(msg: String) {
                val messages = JsonUtils.parseList(DynamicMessage::class.java, msg)
                setData(messages, true)
            }

            // On failure, whatever page was asked for, the error text is shown and setNoMoreData
            // is called.
            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtil.show(errorMsg)
                setNoMoreData()
            }

        })
    }

    companion object {

        /**
         * Needs no extras, because the page loads its own data.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DynamicMessageActivity::class.java))
        }
    }
}
