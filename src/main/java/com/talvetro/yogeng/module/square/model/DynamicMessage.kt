/*
 * Gson model of a notification entry, joining the sender's info, the dynamic it concerns and the
 * message details.
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.UserInfo

data class DynamicMessage(
        @SerializedName("userInfo") val userInfo: UserInfo?, // 个人信息
        @SerializedName("dynamic") val dynamic: Dynamic?,
        @SerializedName("message") val message: Message?)
