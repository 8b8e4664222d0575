/*
 * Gson model of one game's detail record, covering identity, download links, tags, media, like
 * counters, a comment count and a package name. Most reference fields are nullable, so an absent
 * JSON key simply leaves them null.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

/**
 * Gson fills this class without calling its constructor, so a missing key leaves an Int field at
 * 0. The key strings, including gameIodDownload, must match the JSON exactly, so renaming a
 * property is safe only if its annotation stays unchanged.
 */
data class GameDetail(
    @SerializedName("gameId") val gameId: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("developer") val developer: String?,
    @SerializedName("gameAndroidDownload") val gameAndroidDownload: String?,
    @SerializedName("gameIodDownload") val gameIodDownload: String?,
    @SerializedName("gamePcDownload") val gamePcDownload: String?,
    @SerializedName("detail") val detail: String?,
    @SerializedName("tags") val tags: List<Tag>?,
    @SerializedName("platformTags") val platformTags: List<Tag>?,
    @SerializedName("imageList") val imageList: List<String>?,
    @SerializedName("gameVideoList") val gameVideoList: ArrayList<GameVideo>?,
    @SerializedName("like") val like: Int,
    @SerializedName("unlike") val unlike: Int,
    @SerializedName("isLiked") val isLiked: Int,
    @SerializedName("comments") val comments: Int,
    @SerializedName("packageName") val packageName: String?,
)
