/*
 * Holds the Gson-parsed unread counts behind the red dot; fans and dynamic are mutable so
 * RedDotManager can zero them.
 */
package com.talvetro.yogeng.module.message.model

import com.google.gson.annotations.SerializedName

data class MessagePoint(
        //新粉丝
        @SerializedName("fans")
        var fans: Int = 0,

        //新点赞
        @SerializedName("praise")
        val praise: Int = 0,

        //新动态
        @SerializedName("dynamic")
        var dynamic: Int = 0
)
