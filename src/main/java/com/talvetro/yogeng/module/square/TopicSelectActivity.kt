/*
 * Lets the user pick up to three topics from a list passed in by start, and returns their
 * positions to the caller. start serializes the full topic list and the preselected positions as
 * JSON extras. handleChildLogic builds the chip list, parses both extras, marks the preselected
 * topics and fills the adapter. Each chip tap updates the shared selectedPositions list and the
 * Topic's selected flag together. The confirm button sends selectedPositions back as JSON under
 * "select_list" with RESULT_OK.
 */
package com.talvetro.yogeng.module.square

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.gsd.talvetro.weplay.widget.NearTitleBar
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.square.adapter.TopicAdapter
import com.talvetro.yogeng.module.square.model.Topic
import kotlinx.android.synthetic.main.activity_topic_select.*

class TopicSelectActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_topic_select
    }

    override fun addTitleBar(): Boolean {
        return true
    }

    companion object Launcher {
        /**
         * The result reaches the calling activity's onActivityResult under requestCode; selectList
         * holds indexes into list.
         */
        fun start(activity: FragmentActivity, requestCode: Int, list: List<Topic>, selectList: List<Int>) {
            val intent = Intent(activity, TopicSelectActivity::class.java)
            intent.putExtra("all_list", Gson().toJson(list))
            intent.putExtra("select_list",Gson().toJson(selectList))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // The same adapter is configured in setupRecyclerView and filled in handleChildLogic.
    private var adapter = TopicAdapter()

    /**
     * 所有被选中的position
     */
    private val selectedPositions = mutableListOf<Int>()

    override fun handleChildLogic(params: Bundle?) {
        titleBar?.apply {
            setTitle("选择话题")
            setRightText("确认")
            // Confirm starts disabled and is enabled only by the chip tap handler, once at least
            // one topic is selected.
            setRightTextEnable(false)
            setTitleListener(object : NearTitleBar.SimpleTitleBarListener() {
                override fun onRightClick(view: View) {
                    val intent = Intent()
                    intent.putExtra("select_list",Gson().toJson(selectedPositions))
                    setResult(RESULT_OK,intent)
                    finish()
                }
            })
        }
        // The adapter is attached to the RecyclerView before its data is set below.
        setupRecyclerView()

        intent?.apply {
            val selected = getStringExtra("select_list")
            val topicStr = getStringExtra("all_list")
            val list1 :List<Int> = JsonUtils.parseList(Int::class.java,selected)
            val list = JsonUtils.parseList(Topic::class.java,topicStr)
            // Each preselected index must lie within the topic list, or list[it] throws.
            list1.forEach {
                selectedPositions.add(it)
                list[it].selected = true
            }
            adapter.setNewData(list)
        }


    }

    fun setupRecyclerView(): Boolean {

        val layoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setGravityResolver(CenterGravityResolver)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build()
        recyclerview.layoutManager = layoutManager

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.tv_topic) {
                    // An unselected chip is added only while fewer than 3 are chosen; with 3
                    // chosen, a fourth tap shows a toast and returns without changing anything.
                    this@TopicSelectActivity.adapter.getItem(position)?.apply {
                        if (selected) {
                            // On a MutableList<Int>, remove takes the matching value, not the
                            // entry at that index, so position 5 is removed wherever it sits in
                            // the list.
                            selectedPositions.remove(position)
                        } else {
                            if (selectedPositions.size >= 3) {
                                ToastUtil.show("最多可选 3 个")
                                return
                            }
                            selectedPositions.add(position)
                        }
                        selected = !selected
                        view.isSelected = selected
                        // Deselecting the last topic disables confirm again.
                        mTitleBar.setRightTextEnable(selectedPositions.size > 0)
                    }

                }
            }
        })
        adapter.setType(TopicAdapter.TYPE_SELECT)
        recyclerview.adapter = adapter
        return false
    }

    // Centers every chip within its row.
    private object CenterGravityResolver : IChildGravityResolver {
        override fun getItemGravity(position: Int): Int {
            return Gravity.CENTER
        }
    }
}
