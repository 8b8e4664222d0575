/*
 * Gson model of one video comment, in which each JSON key equals its property name. Every value is
 * a string, including the praise count and the time; praise and praiseStatus are var, so they can
 * change in place.
 */
package com.talvetro.yogeng.module.video.comment

import com.google.gson.annotations.SerializedName

data class VideoComment(
        @SerializedName("commentId")
        val commentId: String,
        @SerializedName("uid")
        val uid: String,
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("praise")
        var praise: String,
        @SerializedName("praiseStatus")
        var praiseStatus: String,
        @SerializedName("created")
        val created: String
)
