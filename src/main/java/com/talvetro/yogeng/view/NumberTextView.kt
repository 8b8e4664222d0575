/*
 * TextView that loads its typeface from the DINAlternateBold.ttf asset each time it is
 * constructed, reading it through WePlayGameApplication.instance. @JvmOverloads provides the
 * constructors that XML inflation needs.
 */
package com.talvetro.yogeng.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.sydanex.weplay.store.WePlayGameApplication

class NumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        val typeface = Typeface.createFromAsset(WePlayGameApplication.instance.assets, "DINAlternateBold.ttf")
        setTypeface(typeface)
    }

}
