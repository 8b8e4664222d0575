/*
 * Gson pairing of a comment with its author's user info; either may be null.
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.UserInfo

data class CommentInfo(@SerializedName("userInfo") val userInfo: UserInfo?,
                        @SerializedName("comment")val comment:Comment?)
