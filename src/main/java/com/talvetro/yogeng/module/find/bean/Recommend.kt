package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

/**
 * JSON key videoList maps to list, which goes into OtherVideoInfo when this item is clicked.
 */
data class Recommend(
    @SerializedName("recommendId") val recommendId: String?,
    @SerializedName("videoList") val list: ArrayList<GameVideo>?
)
