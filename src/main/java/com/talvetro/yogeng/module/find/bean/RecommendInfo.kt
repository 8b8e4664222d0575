package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

/**
 * videoList goes into OtherVideoInfo when this item is clicked.
 */
data class RecommendInfo(
    @SerializedName("recommendId") val recommendId: String?,
    @SerializedName("videoList") val videoList: ArrayList<GameVideo>
)
