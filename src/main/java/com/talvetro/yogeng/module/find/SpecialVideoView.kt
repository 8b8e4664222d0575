/*
 * A video view that keeps its base class's behavior but supplies the special_control_video layout.
 */
package com.talvetro.yogeng.module.find

import android.content.Context
import android.util.AttributeSet
import com.talvetro.yogeng.R
import com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo

class SpecialVideoView : EmptyControlVideo {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    override fun getLayoutId(): Int {
        return R.layout.special_control_video
    }
}
