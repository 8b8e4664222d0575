/*
 * Lists new fans page by page: loadData fetches the page for the given requestId and hands the
 * parsed NewFans list to the BaseListActivity machinery, and an error ends paging and shows the
 * message. The adapter's child clicks open a fan's profile from the avatar or the name, or toggle
 * following from the relation label. A toggle sends the follow request, moves the stored follow
 * count by one and rewrites the item's relation, so the row can be redrawn at once without
 * reloading the list.
 */
package com.talvetro.yogeng.module.message

import android.content.Context
import android.content.Intent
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
import com.talvetro.yogeng.module.message.api.MessageApi
import com.talvetro.yogeng.module.message.model.NewFans
import com.talvetro.yogeng.module.message.adapter.NewFansAdapter
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.personal.api.PersonalRepository
import com.sydanex.weplay.store.http.api.JsonResponseListener

/**
 * 新粉丝
 *
 */

class NewFansActivity : BaseListActivity<NewFans>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NewFansActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun addTitleBar(): Boolean = true

    /**
     * Sets up a vertical linear list whose size does not change with the adapter's contents, and
     * returns false to the base class.
     */
    override fun useDefaultLayoutManager(mRecyclerView: RecyclerView): Boolean {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        return false
    }

    override fun initTitleBar(titleBar: NearTitleBar?) {
        titleBar?.setTitle("粉丝")
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = NewFansAdapter()
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position)
                if (item is NewFans) {
                    when (view.id) {
                        R.id.iv_head, R.id.tv_name -> {
                            // A null uid makes the elvis return leave the whole click handler, so
                            // no profile opens.
                            OtherCenterActivity.start(this@NewFansActivity, item.uid ?: return)
                            return
                        }

                        R.id.tv_relation -> {
                            // Relations pair up as 1 with 3 and 2 with 5. Leaving 1 or 2 sends "0"
                            // and lowers the follow count, while leaving 3 or 5 sends "1" and
                            // raises it. For example, a fan at 3 that is tapped becomes 1 and the
                            // count goes up by one. Any other value changes nothing, but the row
                            // is still redrawn.
                            val relation = item.relation.toInt()
                            when (relation) {
                                1 -> {
                                    // A null uid returns before the count or the relation changes,
                                    // so the row is not redrawn either.
                                    PersonalRepository.follow("NewFansActivity", item.uid ?: return, "0", null)
                                    PersonalRepository.addFollowCount(-1)
                                    item.relation = 3.toString()
                                }

                                3 -> {
                                    PersonalRepository.follow("NewFansActivity", item.uid ?: return, "1", null)
                                    PersonalRepository.addFollowCount(+1)
                                    item.relation = 1.toString()
                                }
                                2 -> {
                                    PersonalRepository.follow("NewFansActivity", item.uid ?: return, "0", null)
                                    PersonalRepository.addFollowCount(-1)
                                    item.relation = 5.toString()
                                }
                                5 -> {
                                    PersonalRepository.follow("NewFansActivity", item.uid ?: return, "1", null)
                                    PersonalRepository.addFollowCount(+1)
                                    item.relation = 2.toString()
                                }
                            }
                            // Redraws only the tapped row, so its relation label reflects the new
                            // value.
                            mAdapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        })

        return adapter
    }

    override fun loadData(requestId: Int) {
        MessageApi.fetchFansList("NewFansActivity", requestId, object : JsonResponseListener() {
            override fun onSuccess(jsonStr: String) {
                setData(JsonUtils.parseList(NewFans::class.java, jsonStr), true)
            }

            // On error, paging stops and the server's message is shown.
            override fun onError(code: Int, message: String) {
                setNoMoreData()
                ToastUtil.show(message)
            }
        })
    }
}
