/*
 * Sends the two search requests, keyword suggestions and the paged combined search, as string maps
 * through RequestHeaders, passing the caller's tag and listener along unchanged.
 */
package com.talvetro.yogeng.module.search.api

import com.gsd.talvetro.weplay.env.EnvManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders
import java.util.HashMap

object SearchApi {

    /**
     * Built once, on the object's first use, so a later change to EnvManager's base URL is not
     * picked up.
     */
    private val keywordUrl = EnvManager.getInstance().baseUrl + "/v1.2.0/search/keyword"

    private val commonUrl = EnvManager.getInstance().baseUrl + "/v1.2.0/search/common"

    /**
     * 联想词
     */
    fun searchKeyword(tag: String, key: String, callback: JsonResponseListener) {
        val params = HashMap<String, String>()
        params.put("keyword", key)

        RequestHeaders.getInstance().request(tag, keywordUrl, params, callback)
    }

    /**
     * 综合搜索
     */
    fun searchCommon(tag: String, key: String, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String>()
        params.put("keyword", key)
        // The page goes out as its decimal string, so 2 is sent as "2".
        params.put("page", page.toString())
        RequestHeaders.getInstance().request(tag, commonUrl, params, callback)
    }

}
