/*
 * Builds the request parameters for each feed, topic, praise, comment and message call. It hands
 * them, with a caller tag and a listener, to RequestHeaders.getInstance().request against a fixed
 * endpoint. Every parameter value is a String, so numbers such as page and type are converted with
 * toString, and lists are serialized to JSON first. The endpoint URLs are built from EnvManager's
 * base URL when the object is first accessed, so a base URL changed after that is not picked up.
 * The methods share no state beyond these URLs and can be called in any order.
 */
package com.talvetro.yogeng.module.square.api

import android.text.TextUtils
import com.google.gson.Gson
import com.gsd.talvetro.weplay.env.EnvManager
import com.talvetro.yogeng.module.square.model.Topic
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders

internal object DynamicApi {

    /**
     * Kotlin initializes these properties once, on first use of DynamicApi, and each one is the
     * base URL followed by a fixed path.
     */
    private val listUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/list"

    private val topicListUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/topic-list"

    private val publishUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/pub"

    private val praiseUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/praise"

    private val commentListUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/comment-list"
    private val commentUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/comment"

    private val userDynamicUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/user/dynamic"

    private val messageListUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/message-list"

    private val recommendTopicUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/recommend-topic"

    private val searchTopicUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/dynamic/search-topic"

    fun loadTopics(tag: String, listener: JsonResponseListener) {
        // No parameters are sent here, but an empty map is still passed to the request.
        val requestParams = hashMapOf<String, String>()
        RequestHeaders.getInstance().request(tag, topicListUrl, requestParams, listener)
    }

    fun publishDynamic(tag: String, content: String, contentImg: String, topicIdList: List<String>, listener: JsonResponseListener) {
        // content is always sent, even when empty; the two optional keys below are added only when
        // they carry data.
        val requestParams = hashMapOf(
                "content" to content)
        if (!TextUtils.isEmpty(contentImg)) requestParams["contentImg"] = contentImg
        // The ids are sent as one JSON array string, so listOf("3","8") becomes ["3","8"]; an
        // empty list leaves topicId out entirely.
        if (topicIdList.isNotEmpty()) requestParams["topicId"] = Gson().toJson(topicIdList)
        RequestHeaders.getInstance().request(tag, publishUrl, requestParams, listener)
    }

    fun loadDynamicList(tag: String, type: Int, page: Int, listener: JsonResponseListener) {
        // page and type are sent as decimal strings, so page 2 becomes "2".
        val requestParams = hashMapOf(
                "page" to page.toString(),
                "type" to type.toString())
        RequestHeaders.getInstance().request(tag, listUrl, requestParams, listener)
    }

    fun loadTopicDynamics(tag: String, topic: Topic, page: Int, listener: JsonResponseListener) {
        // Only topic.topicId is read from the Topic, and the request goes to the search-topic
        // endpoint.
        val requestParams = hashMapOf(
                "page" to page.toString(),
                "topicId" to topic.topicId)
        RequestHeaders.getInstance().request(tag, searchTopicUrl, requestParams, listener)
    }

    fun loadUserDynamics(tag: String, uid: String, page: Int, listener: JsonResponseListener) {
        val requestParams = hashMapOf(
                "page" to page.toString(),
                "uid" to uid)
        RequestHeaders.getInstance().request(tag, userDynamicUrl, requestParams, listener)
    }

    fun praiseDynamic(tag: String, dynamicId:String, praised: Boolean, listener: JsonResponseListener?) {
        val requestParams = hashMapOf(
                "dynamicId" to dynamicId)
        // true maps to status "1" and false to "0"; unlike the other calls, the listener may be
        // null here.
        if (praised) {
            requestParams["status"] = "1"
        } else {
            requestParams["status"] = "0"
        }
        RequestHeaders.getInstance().request(tag, praiseUrl, requestParams, listener)
    }

    fun loadComments(tag: String, dynamicId: String, page: Int, listener: JsonResponseListener) {
        val requestParams = hashMapOf(
                "page" to page.toString(),
                "dynamicId" to dynamicId)
        RequestHeaders.getInstance().request(tag, commentListUrl, requestParams, listener)
    }

    fun commentDynamic(tag:String, dynamicId: String, content: String, listener: JsonResponseListener) {
        val requestParams = hashMapOf(
                "dynamicId" to dynamicId,
                "content" to content)
        RequestHeaders.getInstance().request(tag, commentUrl, requestParams, listener)
    }

    fun loadMessages(tag: String, page:Int, listener: JsonResponseListener) {
        val requestParams = hashMapOf(
                "page" to page.toString())
        RequestHeaders.getInstance().request(tag, messageListUrl, requestParams, listener)
    }

    fun loadRecommendTopics(tag:String, listener: JsonResponseListener) {
        val requestParams = hashMapOf<String, String>()
        RequestHeaders.getInstance().request(tag, recommendTopicUrl, requestParams, listener)
    }
}
