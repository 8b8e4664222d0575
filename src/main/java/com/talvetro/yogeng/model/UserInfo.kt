/*
 * Holds one user's profile as Gson deserializes it from JSON, with each property bound to the key
 * named in its SerializedName annotation. Counters such as praise, follows and fans are kept as
 * strings, not numbers. The video counts sit in a nested VideoCount.
 */
package com.talvetro.yogeng.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. videoCount is
 * the only property that may be null. uid, pid and idsId are read-only, while the rest can be
 * changed.
 */
data class UserInfo(
        @SerializedName("uid") val uid: String = "",
        @SerializedName("pid") val pid: String = "",
        @SerializedName("idsId") val idsId: String = "",
        @SerializedName("nickname") var nickname: String = "",
        @SerializedName("avatar") var avatar: String = "",
        @SerializedName("age") var age: String = "",
        @SerializedName("birthday") var birthday: String = "",
        @SerializedName("constellatory") var constellatory: String = "",
        @SerializedName("gender") var gender: String = "",
        @SerializedName("province") var province: String = "",
        @SerializedName("city") var city: String = "",
        @SerializedName("signature") var signature: String = "",
        @SerializedName("praise") var praise: String = "",
        @SerializedName("follows") var follows: String = "",
        @SerializedName("fans") var fans: String = "",
        @SerializedName("videoCount") var videoCount: VideoCount? = null,
        @SerializedName("dynamicCount") var dynamicCount: String = "",
        @SerializedName("relation") var relation: String = "",
        @SerializedName("isAttention") var isAttention: String = ""
)
