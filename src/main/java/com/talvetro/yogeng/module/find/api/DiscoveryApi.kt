/*
 * Builds and sends the discovery, collection-detail and theme-list requests. Each call puts the
 * page number and any ids into a string map and hands it, the caller's tag and the listener to
 * RequestHeaders.
 */
package com.talvetro.yogeng.module.find.api

import com.gsd.talvetro.weplay.env.EnvManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders

object DiscoveryApi {

    /**
     * The URLs are read from the EnvManager base URL once, when this object is first used, so
     * later base URL changes are not picked up.
     */
    private val discoveryUrl = EnvManager.getInstance().baseUrl + "/v1.0.2/discovery/index"
    private val collectionDetailsUrl = EnvManager.getInstance().baseUrl + "/v1/video/collection-details"
    private val themeListUrl = EnvManager.getInstance().baseUrl + "/v1.2.0/theme/list"


    fun loadDiscovery(tag: String, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        RequestHeaders.getInstance().request(tag, discoveryUrl, params, callback)
    }

    fun loadCollectionDetails(tag: String, collectionId: String, isSecondCate: Boolean, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["collectionId"] = collectionId
        // Second-level categories are sent as cate=2 and all others as cate=1.
        params["cate"] = if (isSecondCate) "2" else "1"
        RequestHeaders.getInstance().request(tag, collectionDetailsUrl, params, callback)
    }

    fun loadThemeList(tag: String, specialId: String, page: Int, callback: JsonResponseListener) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        // The caller's specialId is sent under the key themeId.
        params["themeId"] = specialId
        RequestHeaders.getInstance().request(tag, themeListUrl, params, callback)
    }
}
