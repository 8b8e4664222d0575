/*
 * Lists new praise entries page by page: loadData requests the page for the given requestId and
 * passes the parsed NewPraise list to BaseListActivity, and an error stops paging and shows the
 * message. Tapping an entry's avatar or name opens that user's profile. The companion object is
 * empty and defines no start helper.
 */
package com.talvetro.yogeng.module.message

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.gsd.talvetro.weplay.widget.NearTitleBar
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.message.adapter.NewPraiseAdapter
import com.talvetro.yogeng.module.message.api.MessageApi
import com.talvetro.yogeng.module.message.model.NewPraise
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.sydanex.weplay.store.http.api.JsonResponseListener

/**
 * 新赞
 *
 */

class NewPraiseActivity : BaseListActivity<NewPraise>() {
    companion object {}

    override fun addTitleBar(): Boolean = true

    /**
     * Uses the same list setup as the fans screen: a vertical linear layout, a fixed size and
     * default item animations, with false returned to the base class.
     */
    override fun useDefaultLayoutManager(mRecyclerView: RecyclerView): Boolean {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        return false
    }

    override fun initTitleBar(titleBar: NearTitleBar?) {
        titleBar?.setTitle("赞")
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = NewPraiseAdapter()
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    // Clicks on other child views fall through. The item is fetched and
                    // type-checked only for these two ids, and a null uid opens nothing.
                    R.id.iv_head, R.id.tv_name -> {
                        val item = adapter.getItem(position)
                        if (item is NewPraise) {
                            OtherCenterActivity.start(this@NewPraiseActivity, item.uid ?: return)
                        }
                    }
                }
            }
        })
        return adapter
    }

    override fun loadData(requestId: Int) {
        MessageApi.fetchPraiseList("NewPraiseActivity", requestId, object : JsonResponseListener() {
            override fun onSuccess(jsonStr: String) {
                // The whole response is parsed into NewPraise objects before setData is called,
                // with true passed as the second argument, as on the fans screen.
                setData(JsonUtils.parseList(NewPraise::class.java, jsonStr), true)
            }

            override fun onError(code: Int, message: String) {
                setNoMoreData()
                ToastUtil.show(message)
            }
        })
    }
}
