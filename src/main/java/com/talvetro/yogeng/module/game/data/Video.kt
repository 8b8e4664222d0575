/*
 * Three nullable strings, bigImg, url and downloadUrl, each left null when its JSON key is absent.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("bigImg") val bigImg: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("downloadUrl") val downloadUrl: String?
)
