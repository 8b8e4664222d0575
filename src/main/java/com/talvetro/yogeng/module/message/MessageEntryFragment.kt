/*
 * Shows the message entry page with a fans row and a square row, each with a red dot, plus a chat
 * message list. doLoadData fetches the dot counts and stores them in RedDotManager. Tapping a row
 * opens its screen, hides its dot and clears that count. EventBus events, received from doInit
 * until onDestroy, refresh the chat list or fetch the dots again.
 */
package com.talvetro.yogeng.module.message

import android.view.View
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.LogUtils
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.message.api.MessageApi
import com.talvetro.yogeng.module.message.model.MessagePoint
import com.talvetro.yogeng.module.message.model.RedDotManager
import com.talvetro.yogeng.module.square.DynamicMessageActivity
import com.sydanex.weplay.store.http.api.JsonResponseListener
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息
 *
 */


class MessageEntryFragment : BaseFragment() {

    override fun doInit() {
        EventBus.getDefault().register(this)
        // The dot is hidden right away instead of waiting for a new fetch, and the matching
        // RedDotManager count is cleared as well.
        layout_fans.setOnClickListener {
            NewFansActivity.start(mContext)
            iv_fans_point.visibility = View.GONE
            RedDotManager.clearFans()

        }
        layout_square.setOnClickListener {
            DynamicMessageActivity.start(mContext)
            iv_square_point.visibility = View.GONE
            RedDotManager.clearPraise()
        }
        RedDotManager.resetCounter()
    }

    override fun getLayoutName(): Int = R.layout.fragment_message

    override fun onResume() {
        super.onResume()
        chat_message_view.refresh()
    }

    override fun doLoadData() {
        MessageApi.fetchRedDot(TAG, object : JsonResponseListener() {
            // Each dot shows only for a count above zero, so a count of 0 hides it; a failed
            // request leaves both dots as they were.
            override fun onSuccess(jsonStr: String) {
                val point = Gson().fromJson(jsonStr, MessagePoint::class.java)
                RedDotManager.setPoint(point)
                iv_fans_point.visibility = if (point.fans > 0) View.VISIBLE else View.GONE
                iv_square_point.visibility = if (point.dynamic > 0) View.VISIBLE else View.GONE
            }

            override fun onError(code: Int, message: String) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only type 1 events act here: code 14 refreshes the chat list, code 2 fetches the dots
        // again, and any other code is ignored. MAIN delivery keeps these view updates on the UI
        // thread.
        if (event.type == 1) {
            when (event.code) {
                14 -> {
                    LogUtils.d(TAG, "onEvent : message update")
                    chat_message_view.refresh()
                }
                2 -> doLoadData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun isNeedShowLoadingView(): Boolean = false
}
