/*
 * Wraps the backend calls for the home feed, videos, game details and game comments. Each function
 * fills a map of string form parameters and hands it, with the caller's tag and callback, to
 * RequestHeaders.request for one fixed endpoint. Every endpoint is built from EnvManager's base
 * URL when the companion object is initialized, so the URLs keep that value even if the
 * environment's base URL changes afterwards.
 */
package com.talvetro.yogeng.module.game.api

import com.gsd.talvetro.weplay.env.EnvManager
import com.talvetro.yogeng.videotest.login.LoginPrefs
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders

class GameApi {

    companion object {

        /**
         * The version segment differs per endpoint; for example, home index uses v1.0.2 while
         * interest uses v1.
         */
        private val homeIndexUrl = EnvManager.getInstance().baseUrl + "/v1.0.2/home/index"

        private val interestUrl = EnvManager.getInstance().baseUrl + "/v1/home/interest"

        private val praiseVideoUrl = EnvManager.getInstance().baseUrl + "/v1/video/praise"

        private val gameDetailUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/game/detail"

        private val otherVideosUrl = EnvManager.getInstance().baseUrl + "/v1/game/other-videos"

        private val commentListUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/game-comment/list"

        private val commentPostUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/game-comment/comment-post"

        private val commentPraiseUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/game-comment/praise"

        private val gameLikeUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/game/like"

        fun loadHome(tag: String, page: Int, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["page"] = page.toString()
            // The home request also sends the logged-in ygid, read from LoginPrefs on each call,
            // while loadInterest sends only the page.
            params["ygid"] = LoginPrefs.getYgid()
            RequestHeaders.getInstance().request(tag, homeIndexUrl, params, callback)
        }

        fun loadInterest(tag: String, page: Int, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["page"] = page.toString()
            RequestHeaders.getInstance().request(tag, interestUrl, params, callback)
        }

        fun praiseVideo(tag: String, videoId: String, status: Boolean, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["videoId"] = videoId
            // A like (true) sends status 1 and records a video/likes log event before the request;
            // an unlike sends 0 with no log event.
            if (status) {
                params["status"] = "1"
                DlogManager.report("video", "likes")
            } else {
                params["status"] = "0"
            }
            // callback is nullable here, so callers may pass null when they do not need the
            // response.
            RequestHeaders.getInstance().request(tag, praiseVideoUrl, params, callback)
        }

        /**
         * 游戏详情
         */
        fun loadGameDetail(tag: String, gameId: String, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["gameId"] = gameId
            RequestHeaders.getInstance().request(tag, gameDetailUrl, params, callback)
        }

        /**
         * 其他视频
         */
        fun loadOtherVideos(tag: String, uid: String, videoId: String, page: Int, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["uid"] = uid
            params["videoId"] = videoId
            // page is sent as its decimal string, so page 2 becomes "2", as in the other paged
            // calls.
            params["page"] = page.toString()
            RequestHeaders.getInstance().request(tag, otherVideosUrl, params, callback)
        }

        /**
         * 评论列表
         */
        fun loadCommentList(tag: String, gameId: String, page: Int, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["gameId"] = gameId
            params["page"] = page.toString()
            RequestHeaders.getInstance().request(tag, commentListUrl, params, callback)
        }

        /**
         * 发表评论
         */
        fun postComment(tag: String, gameId: String, content: String, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["gameId"] = gameId
            params["content"] = content
            RequestHeaders.getInstance().request(tag, commentPostUrl, params, callback)
        }

        /**
         * 评论点赞
         */
        fun praiseComment(tag: String, commentId: String, status: Boolean, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["commentId"] = commentId
            // Uses the same 1/0 status codes as praiseVideo but records no log event.
            if (status) {
                params["status"] = "1"
            } else {
                params["status"] = "0"
            }
            RequestHeaders.getInstance().request(tag, commentPraiseUrl, params, callback)
        }

        /**
         * 游戏加星
         */
        fun likeGame(tag: String, gameId: String, status: Boolean, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["gameId"] = gameId
            // Game likes use a type code instead: true sends 1 and false sends 2, not 0.
            if (status) {
                params["type"] = "1"
            } else {
                params["type"] = "2"
            }
            RequestHeaders.getInstance().request(tag, gameLikeUrl, params, callback)
        }

        fun reportPlay(tag: String, content: String, ygId: String, callback: JsonResponseListener?) {
            val params = HashMap<String, String>()
            params["content"] = content
            // Unlike loadHome, the ygid here comes from the caller rather than from LoginPrefs.
            params["ygid"] = ygId
            RequestHeaders.getInstance().request(tag, reportPlayUrl, params, callback)
        }

        /**
         * Declared after reportPlay, but companion properties are all initialized before any
         * companion function can be called, so reportPlay always sees this URL set.
         */
        private val reportPlayUrl = EnvManager.getInstance().baseUrl + "/v1.0.2/video/report-play"

        /**
         * 分享
         */
        fun shareVideo(tag: String, videoId: String, callback: JsonResponseListener) {
            val params = HashMap<String, String>()
            params["videoId"] = videoId
            RequestHeaders.getInstance().request(tag, shareUrl, params, callback)
        }

        /**
         * As with reportPlayUrl, this URL is declared after its user but is set during companion
         * initialization, before shareVideo can run.
         */
        private val shareUrl = EnvManager.getInstance().baseUrl + "/v1.0.1/video/share"
    }
}
