/*
 * Binds a ListTag row of the game detail list by filling a nested NestedRecyclerView with its tags
 * through a GameTagAdapter. The nested list gets its flow layout, spacing and adapter once, on the
 * first bind of a view; later binds of that recycled view only swap the data.
 */
package com.talvetro.yogeng.module.game.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.module.game.data.ListTag
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.NestedRecyclerView
import com.library.flowlayout.SpaceItemDecoration
import com.tencent.qcloud.common.R

/**
 * 游戏标签 item provider
 */
class FlagProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun layout(): Int {
        return com.talvetro.yogeng.R.layout.item_nestedrecyclerview
    }

    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        convertFlags(helper as XViewHolder?, data as ListTag?, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.FLAG.value
    }

    fun convertFlags(helper: XViewHolder?, flags: ListTag?, position: Int) {
        helper?.let {
            // The id is taken from com.tencent.qcloud.common.R, while the layout above uses the
            // app's own R.
            val recyclerView = helper.getView<NestedRecyclerView>(R.id.recyclerview)
            // A null adapter marks a view that was never set up; doing this only once keeps each
            // rebind from stacking another SpaceItemDecoration.
            if (recyclerView.adapter == null) {
                val layoutManager = FlowLayoutManager()
                recyclerView.layoutManager = layoutManager
                recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil.dpToPx(4f)))
                val gameTagAdapter = GameTagAdapter()
                recyclerView.adapter = gameTagAdapter
                gameTagAdapter.setNewData(flags?.tags)
            } else {
                (recyclerView.adapter as GameTagAdapter).apply {
                    val list = flags?.tags
                    setNewData(list)
                }
            }
        }
    }
}
