/*
 * Gson model of notification details. isRead is var so that the read state can be changed in
 * place.
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName

data class Message(@SerializedName("type") val type: Int,
                   @SerializedName("isRead") var isRead: Int,
                   @SerializedName("created") val created: Long)
