/*
 * Hosts the message screen: start() launches it, and handleChildLogic sets the bar title and
 * places a MessageEntryFragment in the layout_fragment container.
 */
package com.talvetro.yogeng.module.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gsd.talvetro.weplay.base.BaseActivity
import com.talvetro.yogeng.R

/**
 * 消息
 *
 */

class MessageActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun addTitleBar(): Boolean = true

    override fun getContentLayoutId(): Int = R.layout.activity_fragment

    override fun handleChildLogic(bundle: Bundle?) {
        mTitleBar?.setTitle("消息")
        // If the container already holds a fragment, such as one the manager restored after the
        // activity was recreated, adding another would stack a duplicate on top of it.
        if (supportFragmentManager.findFragmentById(R.id.layout_fragment) != null) return
        val fragment = MessageEntryFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.layout_fragment, fragment)
                .commit()
    }
}
