/*
 * Hosts a PersonalFragment for another user's profile, keyed by the extra_uid extra. start returns
 * without launching when the uid belongs to the current user. The fragment is looked up in its
 * container before a new one is created, and pause and resume are passed on to it as
 * onHiddenChanged.
 */
package com.talvetro.yogeng.module.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.gsd.talvetro.weplay.base.BaseActivity
import com.talvetro.yogeng.R
import com.talvetro.yogeng.videotest.UserManager

class OtherCenterActivity : BaseActivity() {
    companion object OtherCenterLauncher {
        fun start(context: Context, uid: String) {
            if(UserManager.isCurrentUser(uid)) {
                return
            }
            val intent = Intent(context, OtherCenterActivity::class.java)
            intent.putExtra("extra_uid", uid)
            context.startActivity(intent)
        }
    }

    private var fragment: Fragment? = null

    override fun getContentLayoutId(): Int = R.layout.activity_other_center

    override fun handleChildLogic(bundle: Bundle?) {
        val uid = intent.getStringExtra("extra_uid") ?: ""
        fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment)
        // A fragment restored after recreation is reused, so a second one is never added on top of
        // it.
        if (fragment == null) {
            fragment = PersonalFragment.newInstance(uid)
            fragment?.let {
                supportFragmentManager.beginTransaction()
                        .add(R.id.layout_fragment, it)
                        .commit()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Lets the fragment treat the activity pausing as being hidden; onResume reverses this.
        fragment?.onHiddenChanged(true)
    }

    override fun onResume() {
        super.onResume()
        fragment?.onHiddenChanged(false)
    }
}
