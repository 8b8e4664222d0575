/*
 * Gson-mapped pair of lists, image strings and game videos, under keys matching the property
 * names.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

data class BannerList(
    @SerializedName("imageList") 
    val imageList: List<String>,
    @SerializedName("gameVideoList") 
    val gameVideoList: ArrayList<GameVideo>
)
