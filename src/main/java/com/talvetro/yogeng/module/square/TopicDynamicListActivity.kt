/*
 * Shows the posts of one topic. The topic comes in as JSON from start, DynamicListFragment is
 * placed in the layout_fragment container, and the title bar shows the topic's name. The right
 * icon opens DynamicPostActivity with this topic preset, so a post written from here starts with
 * that topic chosen.
 */
package com.talvetro.yogeng.module.square

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.widget.NearTitleBar
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.model.Topic

/**
 * 话题详情页
 */
class TopicDynamicListActivity : BaseActivity() {
    /**
     * Readable from outside but set only from the intent.
     */
    var topic: Topic? = null
        private set

    override fun getContentLayoutId(): Int {
        return R.layout.activity_fragment
    }

    override fun addTitleBar(): Boolean {
        return true
    }

    override fun handleChildLogic(savedInstanceState: Bundle?) {
        intent?.let {
            val topicStr = it.getStringExtra("extra_topic")
            topic = Gson().fromJson(topicStr, Topic::class.java)
            // Runs only on a fresh start. After recreation the fragment manager restores the
            // earlier fragment, so adding another would stack a second list.
            if (savedInstanceState == null) {
                // The extra must be present, as start always provides it, or topic!! throws.
                val fragment = DynamicListFragment.newTopicInstance(4, topic!!)
                supportFragmentManager.beginTransaction()
                        .add(R.id.layout_fragment, fragment)
                        .commit()
            }
        }

        getTitleBar()?.let { titleBar ->
            topic?.let { titleBar.setTitle(it.name) }
            titleBar.setRightImage(R.drawable.ic_square_assemblage_comments)
            titleBar.titleListener = object : NearTitleBar.SimpleTitleBarListener() {
                override fun onRightImageClick(view: View) {
                    DynamicPostActivity.start(this@TopicDynamicListActivity, topic)
                }
            }

        }
    }

    companion object {

        fun start(context: Context, topic: Topic) {
            val intent = Intent(context, TopicDynamicListActivity::class.java)
            intent.putExtra("extra_topic", Gson().toJson(topic))
            context.startActivity(intent)
        }
    }
}
