package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName

/**
 * Game entry with all fields nullable.
 */
data class GameInfo(
    @SerializedName("videoUrl") val videoUrl: String?,
    @SerializedName("intro") val intro: String?,
    @SerializedName("gameId") val gameId: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("playerNum") val playerNum: String?,
    @SerializedName("gameAndroidDownload") val gameAndroidDownload: String?,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("cover") val cover: String?
)
