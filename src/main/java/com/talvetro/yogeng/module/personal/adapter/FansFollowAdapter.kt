/*
 * Binds each UserInfo row of a fans or follow list, filling name, signature, avatar and a relation
 * button from the item. An empty signature falls back to a default string resource. Taps on the
 * relation button are registered as child clicks, so the owning screen handles them through the
 * adapter's item-child-click listener.
 */
package com.talvetro.yogeng.module.personal.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.UserInfo
import com.talvetro.yogeng.module.personal.RelationButton

class FansFollowAdapter : BaseQuickAdapter<UserInfo, XViewHolder>(R.layout.item_fans_follow){

    override fun convert(helper: XViewHolder?, item: UserInfo?) {
        // A null holder or item skips binding, so a recycled row keeps whatever it last showed.
        if (helper != null && item != null){
            helper.setText(R.id.tv_name, item.nickname)
            if (TextUtils.isEmpty(item.signature)){
                helper.setText(R.id.tv_sign, R.string.personal_default_sign)
            }else{
                helper.setText(R.id.tv_sign, item.signature)
            }
            helper.setHeadImageUrl(R.id.iv_avatar, item.avatar)

            val tvRelation = helper.getView<View>(R.id.tv_relation) as RelationButton
            // The button's look comes from the item's relation value, turned into an Int before
            // setType.
            tvRelation.setType(item.relation.toInt())
            helper.addOnClickListener(R.id.tv_relation)
        }
    }

}
