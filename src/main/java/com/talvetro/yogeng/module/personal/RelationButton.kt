/*
 * Provides a centred TextView that shows the follow state from an integer code. Codes 1 and 2 show
 * their own labels in the disabled colour and background, codes 3 and 5 both show 关注 in the
 * enabled style, and any other code hides the button.
 */
package com.talvetro.yogeng.module.personal

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.talvetro.yogeng.R

class RelationButton : TextView {
    companion object RelationButtonCompanion

    var mType = 5//默认关注 （1：相互关注；2：已关注；3：被关注；5：未关注)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so the text is centred however the view is built.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        gravity = Gravity.CENTER
    }

    fun setType(type: Int) {
        mType = type
        // The button is made visible first so that one hidden by an unknown code shows again when
        // later given a known code, as happens when list rows are reused.
        visibility = View.VISIBLE
        when (mType) {
            1 -> {//相互关注
                text = "相互关注"
                setTextColor(resources.getColor(R.color.relation_text_color_disable))
                setBackgroundResource(R.drawable.shape_yellow_rect_2dp_disable_bg)
            }
            2 -> {//已关注
                text = "已关注"
                setTextColor(resources.getColor(R.color.relation_text_color_disable))
                setBackgroundResource(R.drawable.shape_yellow_rect_2dp_disable_bg)
            }
            3 -> {//关注
                text = "关注"
                setTextColor(resources.getColor(R.color.relation_text_color_enable))
                setBackgroundResource(R.drawable.shape_yellow_rect_2dp_bg)
            }
            5 -> {//关注
                text = "关注"
                setTextColor(resources.getColor(R.color.relation_text_color_enable))
                setBackgroundResource(R.drawable.shape_yellow_rect_2dp_bg)
            }
            else -> {//隐藏
                visibility = View.GONE
            }
        }
    }
}
