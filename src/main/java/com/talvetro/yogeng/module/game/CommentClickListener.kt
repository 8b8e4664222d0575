/*
 * Reports a game comment event to DlogManager whenever the attached view is clicked.
 */
package com.talvetro.yogeng.module.game

import android.view.View
import com.sydanex.weplay.store.manager.DlogManager

internal object CommentClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        DlogManager.report("game", "comment")
    }
}
