package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName

/**
 * Discovery response. Page 1 uses the banners and today's recommendation too, and later pages read
 * only collection.
 */
data class FindModel(
    @SerializedName("bannerList") val bannerList: List<Banner>,
    @SerializedName("collection") val collection: List<CollectionInfo>,
    @SerializedName("recommend") val recommend: RecommendInfo?
)
