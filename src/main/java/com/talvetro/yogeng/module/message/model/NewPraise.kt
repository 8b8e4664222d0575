package com.talvetro.yogeng.module.message.model

import com.google.gson.annotations.SerializedName

/**
 * 小红点-新点赞
 */
data class NewPraise(
        @SerializedName("avatar") val avatar: String?=null,
        @SerializedName("nickname") val nickname: String?=null,
        @SerializedName("uid") val uid: String?=null,
        @SerializedName("cover") val cover: String?=null,
        @SerializedName("videoId") val videoId: String?=null,
        @SerializedName("created") val created: Long=0
)
