package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

/**
 * One discovery collection. Its videos (praise) are written to the local database whenever a page loads.
 */
data class CollectionInfo(
    @SerializedName("collectionId") val collectionId: String?,
    @SerializedName("playNum") val playNum: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("praise") val praise: ArrayList<GameVideo>,
    @SerializedName("icon") val icon: String?
)
