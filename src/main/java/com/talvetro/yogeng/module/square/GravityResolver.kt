/*
 * Centres every topic chip both horizontally and vertically, whatever its position.
 */
package com.talvetro.yogeng.module.square

import android.view.Gravity
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver

internal object GravityResolver : IChildGravityResolver {
    override fun getItemGravity(position: Int): Int {
        return Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

}
