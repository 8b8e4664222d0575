package com.talvetro.yogeng.module.square

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.square.adapter.DynamicMessageAdapter
import com.talvetro.yogeng.module.square.model.DynamicInfo
import com.talvetro.yogeng.module.square.model.DynamicMessage

internal object ItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position) as DynamicMessage
        // Marks the message read and redraws this row before leaving, so the row has already
        // changed when the user comes back.
        item.message?.isRead = DynamicMessageAdapter.READ_YES
        adapter.notifyItemChanged(position)
        // The detail page gets the current account's user info, not item.userInfo.
        DynamicDetailActivity.launch(view.context, DynamicInfo(UserManager.getCurrentUserInfo(), item.dynamic ?: return))
    }

}
