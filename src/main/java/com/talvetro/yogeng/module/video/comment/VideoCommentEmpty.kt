/*
 * Gson model that holds only the string under the JSON key "empty".
 */
package com.talvetro.yogeng.module.video.comment

import com.google.gson.annotations.SerializedName

data class VideoCommentEmpty(
        @SerializedName("empty")
        val empty: String
)
