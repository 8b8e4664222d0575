/*
 * Gson-mapped record with nullable background, intro and title strings and an optional list of
 * GameInfo entries.
 */
package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName

data class SpecialInfo(
    @SerializedName("background") val background: String?,
    @SerializedName("intro") val intro: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("gameList") val gameList: List<GameInfo>?
)
