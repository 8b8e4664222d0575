/*
 * Gson-mapped pair of user and video info; videoInfo can be replaced in place.
 */
package com.talvetro.yogeng.model

import com.google.gson.annotations.SerializedName

data class GameVideo(
      @SerializedName("userInfo")
      val userInfo: UserInfo,
      @SerializedName("videoInfo")
      var videoInfo: VideoInfo
)
