package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName

/**
 * isSelected maps to the key "select" and is var so selection can toggle in place.
 */
data class Topic(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("select") var isSelected: Boolean)
