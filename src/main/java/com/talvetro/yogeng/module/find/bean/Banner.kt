/*
 * Gson-mapped banner with nullable icon, schema and cover strings, shown through BannerAdapter.
 */
package com.talvetro.yogeng.module.find.bean

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("icon") val icon: String?,
    @SerializedName("schema") val schema: String?,
    @SerializedName("cover") val cover: String?
)
