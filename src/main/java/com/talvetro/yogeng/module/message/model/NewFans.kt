package com.talvetro.yogeng.module.message.model

import com.google.gson.annotations.SerializedName

/**
 * 小红点-新粉丝
 */
data class NewFans(
        @SerializedName("uid") val uid: String?=null,
        @SerializedName("nickname") val nickname: String?=null,
        @SerializedName("avatar") val avatar: String?=null,
        @SerializedName("relation") var relation: String="",
        @SerializedName("created") val created: Long=0
)
