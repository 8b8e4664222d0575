/*
 * Handles account logout and the IM login that follows app login. initIm builds the IM credentials
 * from the user's imSdk data, decrypting identifier and sdkAppId with a key read from an asset
 * file, and hands them to ImManager. imLoginStarted keeps a second attempt from starting while one
 * is pending. isImLoggedIn starts that login lazily, and the IM error callback can lead back into
 * logout.
 */
package com.talvetro.yogeng.videotest.login

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.gsd.talvetro.weplay.config.GroupConfig
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.AppContext
import com.gsd.talvetro.weplay.util.ContextProvider
import com.gsd.talvetro.weplay.util.CryptoUtils
import com.gsd.talvetro.weplay.util.FileUtil
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.module.login.PhoneLoginActivity
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.WePlayGameApplication
import com.sydanex.weplay.store.im.ImManager
import com.tencent.TIMCallBack
import com.tencent.TIMGroupManager
import com.tencent.TIMManager
import org.greenrobot.eventbus.EventBus

object LoginManager {

    /**
     * While this is true, initIm returns at once; if neither callback ever runs, it stays true.
     */
    private var imLoginStarted = false

    fun logout() {
        LoginPrefs.saveToken("")
        UserManager.getInstance().logout()
        // Leaves IM, so the next login logs IM in as its own user.
        TIMManager.getInstance().logout(null)
        // The logout event: MessageManager drops the conversations and the unread count.
        val logoutEvent = MessageEvent(2)
        logoutEvent.code = 15
        EventBus.getDefault().post(logoutEvent)
        val intent = Intent(AppContext.get(), PhoneLoginActivity::class.java)
        intent.putExtra("is_from_logout", true)
        // NEW_TASK lets the start succeed when AppContext.get() is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.get().startActivity(intent)
        ContextProvider.getInstance().finishActivity(PhoneLoginActivity::class.java)
    }

    /**
     * When not logged in, this starts a login attempt but still returns false; the result arrives
     * later through the callbacks.
     */
    fun isImLoggedIn(): Boolean {
        val isLoggedIn = ImManager.getInstance().isLoggedIn()
        if (isLoggedIn) {
            return true
        } else {
            initIm()
            return false
        }
    }

    fun initIm() {
        if (imLoginStarted) {
            return
        }
        // A read failure is only printed, leaving the key null for the decrypt calls below.
        var privateKeyForPem: String? = null
        try {
            privateKeyForPem = FileUtil.readAssetFile(WePlayGameApplication.instance, "login_public_key.txt").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val userWrapper = UserManager.getInstance().userWrapper
        // These early returns happen before the flag is set, so a later call can try again.
        if (userWrapper == null || null == userWrapper.imSdk) {
            return
        }
        val imSdk = userWrapper.imSdk
        if (TextUtils.isEmpty(imSdk.identifier)) {
            return
        }
        // Only identifier and sdkAppId are decrypted; the other fields are passed as stored, and
        // only an empty identifier stops the login.
        val identifier = CryptoUtils.decrypt(privateKeyForPem, imSdk.identifier)
        val sdkAppId = CryptoUtils.decrypt(privateKeyForPem, imSdk.sdkAppId)
        if (TextUtils.isEmpty(identifier)) {
            return
        }
        val sdkInfo = HashMap<String, String>()
        sdkInfo["accountType"] = imSdk.accountType
        sdkInfo["appidAt3rd"] = imSdk.appidAt3rd
        sdkInfo["identifier"] = identifier
        sdkInfo["sdkAppId"] = sdkAppId
        sdkInfo["userSig"] = imSdk.userSig
        // Set once the credentials are usable; the login callbacks reset it.
        imLoginStarted = true

        ImManager.getInstance().init(WePlayGameApplication.instance, sdkInfo, object : ImManager.LoginCallback {
            override fun onSuccess() {
                ImManager.getInstance().updateProfile(userWrapper.userInfo.nickname, userWrapper.userInfo.avatar)
                val event = MessageEvent(1, 10086)
                EventBus.getDefault().post(event)
                ImManager.getInstance().setInitialized(false)

                //申请加入公会
                TIMGroupManager.getInstance().applyJoinGroup(GroupConfig.GROUP_ID, "", object : TIMCallBack {
                    override fun onError(code: Int, s: String) {
                        Log.e("LoginManager", "applyJoinGroup:" + code + ":" + s)
                    }

                    override fun onSuccess() {

                    }
                })

                imLoginStarted = false
            }


            override fun onError(code: Int) {
                // For this code the user sees the toast and goes through the full logout. Every
                // error then clears the flag so initIm can run again.
                if (code == 6208) {
                    ToastUtil.show("检测到您的账号在其他设备登录，请重新登录")
                    LoginManager.logout()
                }
                ImManager.getInstance().setInitialized(false)
                imLoginStarted = false
            }
        })

    }
}
