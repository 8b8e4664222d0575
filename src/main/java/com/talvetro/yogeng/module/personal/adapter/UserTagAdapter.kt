/*
 * Shows one tag per row, and the item's runtime type picks the view. A String becomes text, an Int
 * is taken as a drawable resource id, and any other type or null leaves the row untouched.
 */
package com.talvetro.yogeng.module.personal.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R

class UserTagAdapter : BaseQuickAdapter<Any, XViewHolder>(R.layout.item_user_tag) {
    override fun convert(helper: XViewHolder?, item: Any?) {

        if (helper != null){
            if (item is String){
                helper.setText(R.id.tv_text, item)
                // In this library setGone's second argument means visible, so true shows the text
                // and false hides the image.
                helper.setGone(R.id.tv_text, true)
                helper.setGone(R.id.iv_image, false)
            }else if (item is Int){
                helper.setImageResource(R.id.iv_image, item)
                helper.setGone(R.id.tv_text, false)
                helper.setGone(R.id.iv_image, true)
            }
        }
    }
}
