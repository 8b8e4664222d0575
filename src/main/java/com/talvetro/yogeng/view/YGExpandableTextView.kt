package com.talvetro.yogeng.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The game page's long text (its HTML, already rendered to text). */
class YGExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr)
