package com.talvetro.yogeng.module.square.model

import com.google.gson.annotations.SerializedName

/**
 * selected maps to the key "select" and is var so selection can toggle in place.
 */
data class Topic(
        @SerializedName("id") val topicId: String,
        @SerializedName("name") val name: String,
        @SerializedName("select") var selected: Boolean)
