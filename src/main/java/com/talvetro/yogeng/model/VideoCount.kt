/*
 * Pairs works and likes counts, both as strings, for UserInfo's nested videoCount object.
 */
package com.talvetro.yogeng.model

import com.google.gson.annotations.SerializedName

data class VideoCount(
        @SerializedName("worksCount") var worksCount: String,
        @SerializedName("likesCount") var likesCount: String
)
