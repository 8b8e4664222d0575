/*
 * Gson model of a posted dynamic. praise, praiseStatus and comments are var so that like and
 * comment counts can be changed in place. Its topics come from the key "topic".
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName

data class Dynamic(
        @SerializedName("id") val dynamicId: String?,
        @SerializedName("content") val content: String?, // 动态内容
        @SerializedName("contentImg") val contentImg: String?, // 图片地址
        @SerializedName("praise") var praise: Int,
        @SerializedName("praiseStatus") var praiseStatus: String,
        @SerializedName("comments") var comments: Int,
        @SerializedName("created") val created: Long,
        @SerializedName("topic") val topics: MutableList<Topic>? // 话题
)
