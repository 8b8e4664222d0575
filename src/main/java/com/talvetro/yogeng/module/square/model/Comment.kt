/*
 * Gson model of one comment, with its creation time as a Long.
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName

data class Comment(@SerializedName("id") val id: String?,
                   @SerializedName("content") val content: String?,
                   @SerializedName("created") val created: Long)
