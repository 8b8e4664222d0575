/*
 * Wraps three message endpoints: the red-dot counts, and paged lists of new followers and new
 * likes. Each call builds a map of string parameters and passes it, along with the caller's tag
 * and listener, to RequestHeaders, which delivers the response to the listener.
 */
package com.talvetro.yogeng.module.message.api

import com.gsd.talvetro.weplay.env.EnvManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders

object MessageApi {

    //小红点
    private val redDotUrl = EnvManager.getInstance().baseUrl + "/v1.1.0/message/red-dot"

    //新粉丝列表
    private val fansListUrl = EnvManager.getInstance().baseUrl + "/v1/message/fans-list"

    //新点赞列表
    private val praiseListUrl = EnvManager.getInstance().baseUrl + "/v1/message/praise-list"


    //小红点
    fun fetchRedDot(tag: String, listener: JsonResponseListener) {
        val param = HashMap<String, String>()
        RequestHeaders.getInstance().request(tag, redDotUrl, param, listener)
    }

    //新粉丝列表
    fun fetchFansList(tag: String, page: Int, listener: JsonResponseListener) {
        val param = HashMap<String, String>()
        param["page"] = page.toString()
        RequestHeaders.getInstance().request(tag, fansListUrl, param, listener)
    }

    //新点赞列表
    fun fetchPraiseList(tag: String, page: Int, listener: JsonResponseListener) {
        val param = HashMap<String, String>()
        param["page"] = page.toString()
        RequestHeaders.getInstance().request(tag, praiseListUrl, param, listener)
    }
}
