/*
 * Builds a header view holding a four-column grid of recommended topics, and opens a topic's list
 * screen when a topic is tapped. initHeader must run before setTopics, because the adapter is
 * created there and setTopics does nothing while it is null.
 */
package com.talvetro.yogeng.module.square

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.Topic
import com.talvetro.yogeng.module.square.adapter.RecommendTopicAdapter

class TopicHeaderBinder {
    var headerView: View? = null
        private set
    private var topicAdapter: RecommendTopicAdapter? = null
    /**
     * The header is inflated against the host list for layout params but not attached, so the
     * caller must place headerView. If the layout has no inner recyclerview, no adapter is made.
     */
    fun initHeader(recyclerView: RecyclerView) {
        headerView = LayoutInflater.from(recyclerView.context).inflate(R.layout.item_square_recommend_header,
                recyclerView, false)
        val recyclerView1 = headerView?.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView1?.let {
            val layoutManager = GridLayoutManager(recyclerView.context, 4)
            recyclerView1.layoutManager = layoutManager
            topicAdapter = RecommendTopicAdapter()
            topicAdapter?.setOnItemClickListener(TopicClickListener)
            recyclerView1.adapter = topicAdapter

        }
    }

    fun setTopics(topicList: List<Topic>) {
        topicAdapter?.setNewData(topicList)
    }

    /**
     * The listener holds no state, so one shared object serves every header. It treats each
     * adapter item as a Topic.
     */
    private object TopicClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val topic = adapter.getItem(position) as Topic
            val context = view.context
            TopicDynamicListActivity.start(context, topic)
        }
    }
}
