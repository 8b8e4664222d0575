/*
 * Builds request parameters for the profile, video, follow, fan-list, follow-list and protocol
 * endpoints and passes them to the shared RequestHeaders client, which reports the result to the
 * caller's JsonResponseListener. The endpoint URLs are built once, from the environment's base URL
 * at the moment the object is first used, so a later base URL change does not reach them. Each
 * call forwards the caller's tag to the client. Apart from requests, addFollowCount changes the
 * cached current user's follow count and then posts a MessageEvent on the default EventBus.
 */
package com.talvetro.yogeng.module.personal.api

import android.text.TextUtils
import com.gsd.talvetro.weplay.env.EnvManager
import com.gsd.talvetro.weplay.event.MessageEvent
import com.talvetro.yogeng.model.UserInfo
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders
import org.greenrobot.eventbus.EventBus

object PersonalRepository {

    private val profileUrl: String = EnvManager.getInstance().baseUrl + "/v1.1.0/user/my-profile"
    private val followUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/follow"
    private val videoDetailsUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/video-details"
    private val updateUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/update"
    private val followListUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/follow-list"
    private val fansListUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/fans-list"
    private val protocolUrl: String = EnvManager.getInstance().baseUrl + "/v1/user/protocol"

    fun fetchProfile(tag: String, uid: String, callback: JsonResponseListener) {
        val params = HashMap<String, String?>()
        // An empty uid is left out of the request; the view model uses that case for the signed-in
        // user's own profile.
        if (!TextUtils.isEmpty(uid)) {
            params["uid"] = uid
        }
        RequestHeaders.getInstance().get(tag, profileUrl, params, callback)
    }

    fun follow(tag: String, followUid: String, isAttention: String, callback: JsonResponseListener?) {
        val params = HashMap<String, String?>()
        // toggleAttention sends "1" here to follow and "0" to unfollow.
        params["status"] = isAttention
        params["followUid"] = followUid
        RequestHeaders.getInstance().get(tag, followUrl, params, callback)
    }

    fun fetchVideos(tag: String, uid: String, isblishVideo: Boolean, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String?>()
        params["page"] = page.toString()
        if (!TextUtils.isEmpty(uid)) {
            params["uid"] = uid
        }
        // The Boolean picks the list: true sends cate "1", false sends "2".
        params["cate"] = if (isblishVideo) "1" else "2"
        RequestHeaders.getInstance().get(tag, videoDetailsUrl, params, callback)
    }

    fun updateProfile(tag: String, info: UserInfo, callback: JsonResponseListener) {
        val params = buildUpdateParams(info)
        // This is the only request here sent with post; the others use get.
        RequestHeaders.getInstance().post(tag, updateUrl, params, callback)
    }

    /**
     * Copies only filled-in fields, so a blank field is never sent and leaves the server value
     * alone. Gender "-1" counts as unset. For example, nickname "A" with gender "-1" and every
     * other field empty gives a map holding only nickname.
     */
    private fun buildUpdateParams(info: UserInfo): HashMap<String, String> {
        val params = HashMap<String, String>()
        if ("-1" != info.gender) {
            params["gender"] = info.gender
        }
        if (!TextUtils.isEmpty(info.nickname)) {
            params["nickname"] = info.nickname
        }
        if (!TextUtils.isEmpty(info.avatar)) {
            params["avatar"] = info.avatar
        }
        if (!TextUtils.isEmpty(info.signature)) {
            params["signature"] = info.signature
        }
        if (!TextUtils.isEmpty(info.province)) {
            params["province"] = info.province
        }
        if (!TextUtils.isEmpty(info.city)) {
            params["city"] = info.city
        }
        if (!TextUtils.isEmpty(info.birthday)) {
            params["birthday"] = info.birthday
        }
        return params
    }

    /**
     * Same shape as fetchFollows: page always goes as a decimal string, and uid only when it is
     * non-empty.
     */
    fun fetchFans(tag: String, uid: String, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String?>()
        params["page"] = page.toString()
        if (!TextUtils.isEmpty(uid)) {
            params["uid"] = uid
        }
        RequestHeaders.getInstance().get(tag, fansListUrl, params, callback)
    }

    fun fetchFollows(tag: String, uid: String, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String?>()
        params["page"] = page.toString()
        if (!TextUtils.isEmpty(uid)) {
            params["uid"] = uid
        }
        RequestHeaders.getInstance().get(tag, followListUrl, params, callback)
    }

    fun fetchProtocol(tag: String, callback: JsonResponseListener) {
        val params = HashMap<String, String?>()
        params["cate"] = "1"
        RequestHeaders.getInstance().get(tag, protocolUrl, params, callback)
    }

    /**
     * Only the locally cached user changes and nothing goes to the server. follows must be a
     * non-empty digit string, or nothing changes and no event is posted. For example, "12" with
     * count -1 becomes "11".
     */
    fun addFollowCount(count: Int){
        val userInfo = UserManager.getCurrentUserInfo()

        if (userInfo != null && !TextUtils.isEmpty(userInfo.follows) && TextUtils.isDigitsOnly(userInfo.follows)) {
            userInfo.follows = (userInfo.follows.toInt() + count).toString()

            // The event is posted only after the count was changed.
            val event = MessageEvent(2)
            event.code = 9
            EventBus.getDefault().post(event)
        }

    }
}
