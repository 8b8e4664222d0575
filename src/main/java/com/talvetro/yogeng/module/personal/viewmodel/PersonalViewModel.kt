/*
 * Holds a profile screen's state for one uid, where an empty uid means the signed-in user.
 * loadProfile, loadPoint and toggleAttention start requests, and their callbacks write the outcome
 * into LiveData: the parsed profile, the red-dot counts, the follow flag or an error message.
 * toggleAttention edits the UserInfo object already held in userInfoLiveData, so it does nothing
 * until loadProfile has delivered. Factory exists because the uid must reach the constructor,
 * which a plain NewInstanceFactory cannot supply.
 */
package com.talvetro.yogeng.module.personal.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.text.TextUtils
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseFragment
import com.talvetro.yogeng.model.UserInfo
import com.talvetro.yogeng.model.UserInfoWrapper
import com.talvetro.yogeng.module.message.api.MessageApi
import com.talvetro.yogeng.module.message.model.MessagePoint
import com.talvetro.yogeng.module.message.model.RedDotManager
import com.talvetro.yogeng.module.personal.api.PersonalRepository
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.http.api.JsonResponseListener

class PersonalViewModel(application: Application, private val uid: String) : AndroidViewModel(application) {

    /**
     * Used as the request tag for the profile and follow calls; loadPoint passes BaseFragment.TAG
     * instead.
     */
    private val tag = "PersonalViewModel"

    val userInfoLiveData: MutableLiveData<UserInfo> = MutableLiveData()
    /**
     * Gets the message from whichever of the three calls fails, and the message may be null.
     */
    val errorLiveData: MutableLiveData<String> = MutableLiveData()
    val pointLiveData: MutableLiveData<MessagePoint> = MutableLiveData()
    val attentionLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun loadProfile() {
        PersonalRepository.fetchProfile(tag, uid, object : JsonResponseListener() {
            override fun onSuccess(json: String?) {
                // A null json makes Gson return null, which is then published, and toggleAttention
                // later returns early on it.
                val userInfo = Gson().fromJson(json, UserInfo::class.java)
                //如果为自己的主页，需要将相关信息保存
                if (TextUtils.isEmpty(uid)){
                    val userInfoWrap = UserInfoWrapper()
                    userInfoWrap.userInfo = userInfo
                    UserManager.getInstance().save(userInfoWrap, false, true)
                }
                // setValue must run on the main thread, so this relies on the listener calling
                // back there.
                userInfoLiveData.value = userInfo
            }

            override fun onError(errorCode: Int, msg: String?) {
                errorLiveData.value = msg
            }
        })
    }

    fun loadPoint() {

        MessageApi.fetchRedDot(BaseFragment.TAG, object : JsonResponseListener() {
            override fun onSuccess(response: String?) {
                val point = Gson().fromJson(response, MessagePoint::class.java)
                // The parsed point is stored in RedDotManager as well as published to observers.
                RedDotManager.setPoint(point)
                pointLiveData.value = point
            }

            override fun onError(errorCode: Int, msg: String?) {
                errorLiveData.value = msg
            }
        })

    }

    fun toggleAttention() {
        // Nothing to toggle before loadProfile has delivered a profile.
        val userInfo = userInfoLiveData.value ?: return
        // The flag flips locally before the request so the button updates at once. On error,
        // errorLiveData is set and the flag is flipped back.
        if ("1" == userInfo?.isAttention) {
            userInfo?.isAttention = "0"
        } else {
            userInfo?.isAttention = "1"
            DlogManager.report("other", "follow")
        }
        attentionLiveData.value = "1" == userInfo?.isAttention
        // The sent value is kept so the callbacks compare against it rather than against the live
        // flag, which a second tap may already have changed.
        val requested = userInfo?.isAttention!!
        PersonalRepository.follow(tag, uid, requested, object : JsonResponseListener() {
            override fun onSuccess(response: String?) {
                // The cached follow count moves +1 or -1 according to the value sent with this
                // request.
                PersonalRepository.addFollowCount(if (requested == "1") 1 else -1)
            }
            override fun onError(errorCode: Int, msg: String?) {
                // Reverts only while the flag still holds what this request sent. For example, the
                // user taps follow ("1"), taps again ("0"), and then the first request fails: the
                // flag is "0", not "1", so it stays "0".
                if (userInfo?.isAttention == requested) {
                    userInfo?.isAttention = if (requested == "1") "0" else "1"
                    attentionLiveData.value = "1" == userInfo?.isAttention
                }
                errorLiveData.value = msg
            }
        })
    }

    open class Factory(private val application: Application, private val uid: String) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Always builds a PersonalViewModel whatever modelClass asks for, so this factory only
         * fits that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PersonalViewModel(application, uid) as T
        }
    }

}
