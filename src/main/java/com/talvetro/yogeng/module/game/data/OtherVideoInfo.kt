/*
 * Bundles a video list with type, page and pos integers and three context strings: uid, an
 * excluded video id and a collection id. Every field is Gson-mapped by a matching key, and the
 * strings are typed non-null but stay null if their key is missing.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName
import com.talvetro.yogeng.model.GameVideo

data class OtherVideoInfo(
    @SerializedName("type")
    val type: Int,
    @SerializedName("page")
    val page: Int,
    @SerializedName("pos")
    val pos: Int,
    @SerializedName("videoList")
    val videoList: ArrayList<GameVideo>,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("excludeVideoId")
    val excludeVideoId: String,
    @SerializedName("collectionId")
    val collectionId: String
)
