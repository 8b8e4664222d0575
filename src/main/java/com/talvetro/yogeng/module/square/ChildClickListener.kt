/*
 * Opens the poster's profile page when the avatar or name inside a message row is tapped. Taps on
 * other child views are ignored.
 */
package com.talvetro.yogeng.module.square

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.square.model.DynamicMessage

internal object ChildClickListener : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Rows must be DynamicMessage items, or this cast throws.
        val item = adapter.getItem(position) as DynamicMessage
        when (view.id) {
            R.id.ic_head,
            R.id.tv_name -> item.userInfo?.let { OtherCenterActivity.start(view.context, it.uid) }
        }
    }

}
