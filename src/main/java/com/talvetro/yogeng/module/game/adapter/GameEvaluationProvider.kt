/*
 * Binds the game evaluation row in one of two states chosen by isLiked. After a vote it shows the
 * like and unlike counts with a bar for the like share; otherwise it shows the vote buttons and
 * routes their taps to the adapter's child-click listener.
 */
package com.talvetro.yogeng.module.game.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.data.Evaluation

class GameEvaluationProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_game_evaluation
    }

    override fun convert(helper: BaseViewHolder?, data: Any?, position: Int) {
        convertEvaluation(helper as XViewHolder?, data as Evaluation?, position)
    }

    override fun viewType(): Int {
        return GameDetailAdapter.ViewType.GAME_EVALUATION.value
    }

    fun convertEvaluation(helper: XViewHolder?, data: Evaluation?, position: Int) {
        helper?.let {
            data?.let {
                val isLiked = it.isLiked //0 未评价   1 已评价
                // Any value other than 1 takes the button branch.
                if (isLiked == 1) {//显示结果
                    helper.setText(R.id.tv_like, it.like.toString())
                    helper.setText(R.id.tv_unlike, it.unlike.toString())
                    var likePrg = 50 //默认50%
                    val total = it.like + it.unlike
                    // Integer division truncates: like 3 and unlike 1 give 300 / 4 = 75, like 1
                    // and unlike 2 give 33, and with no votes the bar stays at 50.
                    if (total > 0) likePrg = ((it.like * 100) / total).toInt()

                    helper.getView<ProgressBar>(R.id.pb_like).apply {
                        progress = likePrg
                    }
                    // setGone(id, true) shows the view and false hides it, so exactly one of the
                    // two layouts is visible.
                    helper.setGone(R.id.layout_like_result, true)
                    helper.setGone(R.id.layout_like_btn, false)
                } else {//评价按钮
                    helper.setGone(R.id.layout_like_result, false)
                    helper.setGone(R.id.layout_like_btn, true)
                    helper.addOnClickListener(R.id.btn_like)
                    helper.addOnClickListener(R.id.btn_unlike)
                }
            }
        }
    }
}
