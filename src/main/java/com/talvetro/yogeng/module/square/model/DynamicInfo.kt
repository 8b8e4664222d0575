/*
 * Gson pairing of a dynamic with its author. The dynamic is var so that it can be swapped in
 * place.
 */
package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.UserInfo

data class DynamicInfo(@SerializedName("userInfo") val userInfo: UserInfo,
                       @SerializedName("dynamic") var dynamic: Dynamic)
