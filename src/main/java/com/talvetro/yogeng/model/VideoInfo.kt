/*
 * Describes one video both as a Gson JSON object and as a Room row in the videoInfo table, with
 * each column name and JSON key matching its property name. videoId is the primary key, so two
 * VideoInfo values with the same id map to the same row.
 */
package com.talvetro.yogeng.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * comments is the only numeric field, while the praise and forwards counts stay strings. Only
 * praise, praiseStatus, comments and forwards can be changed after construction.
 */
@Entity(tableName = "videoInfo")
data class VideoInfo(@PrimaryKey @SerializedName("videoId") val videoId: String,
                     @ColumnInfo(name = "title") @SerializedName("title") val title: String,
                     @ColumnInfo(name = "subTitle") @SerializedName("subTitle") val subTitle: String,
                     @ColumnInfo(name = "cover") @SerializedName("cover") val cover: String,
                     @ColumnInfo(name = "url") @SerializedName("url") val url: String,
                     @ColumnInfo(name = "author") @SerializedName("author") val author: String,
                     @ColumnInfo(name = "praise") @SerializedName("praise") var praise: String,
                     @ColumnInfo(name = "praiseStatus") @SerializedName("praiseStatus") var praiseStatus: String,
                     @ColumnInfo(name = "comments") @SerializedName("comments") var comments: Int,
                     @ColumnInfo(name = "forwards") @SerializedName("forwards") var forwards: String,
                     @ColumnInfo(name = "videoGameId") @SerializedName("videoGameId") val videoGameId: String)
