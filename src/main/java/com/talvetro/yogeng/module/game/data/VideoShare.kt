/*
 * Share fields title, content, icon and url, all nullable and Gson-mapped by identical key names.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName

data class VideoShare(
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("url") val url: String?
)
