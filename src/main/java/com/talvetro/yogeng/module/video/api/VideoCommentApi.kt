/*
 * Holds the video comment and forward requests as companion functions. Each one puts its arguments
 * into a new string map and passes tag, URL, map and callback to RequestHeaders, so results come
 * back only through the callback. Every URL is built from EnvManager's base URL once, when the
 * companion is first initialised, so later changes to the base URL are not picked up.
 */
package com.talvetro.yogeng.module.video.api

import com.gsd.talvetro.weplay.env.EnvManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders

class VideoCommentApi {

    companion object {
        private val commentListUrl = "${EnvManager.getInstance().getBaseUrl()}/v1/comment/list"

        /**
         * page is sent as its decimal text, so 2 becomes "2"; unlike the other three calls, this
         * callback cannot be null.
         */
        fun loadComments(tag: String, page: Int, videoId: String, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["page"] = page.toString()
            params["videoId"] = videoId
            RequestHeaders.getInstance().request(tag, commentListUrl, params, callback)
        }

        private val praiseUrl = "${EnvManager.getInstance().getBaseUrl()}/v1/comment/praise"

        fun praiseComment(tag: String, commentId: String, isPraise: Boolean, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["commentId"] = commentId
            // These status values match praiseStatus in VideoComment, where "1" marks a praised
            // comment.
            if (isPraise) {
                params["status"] = "1"
            } else {
                params["status"] = "0"
            }
            RequestHeaders.getInstance().request(tag, praiseUrl, params, callback)
        }

        private val commentPostUrl = "${EnvManager.getInstance().getBaseUrl()}/v1/comment/comment-post"

        fun postComment(tag: String, videoId: String, content: String, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["videoId"] = videoId
            params["content"] = content
            RequestHeaders.getInstance().request(tag, commentPostUrl, params, callback)
        }

        private val forwardUrl = "${EnvManager.getInstance().getBaseUrl()}/v1/video/forward"

        fun forwardVideo(tag: String, videoId: String, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["videoId"] = videoId
            RequestHeaders.getInstance().request(tag, forwardUrl, params, callback)
        }
    }

}
