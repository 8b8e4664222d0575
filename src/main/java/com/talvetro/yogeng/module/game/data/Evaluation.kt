/*
 * Three mutable Gson-mapped integers, isLiked, like and unlike, so callers can update them in
 * place.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName

data class Evaluation(
    @SerializedName("isLiked") 
    var isLiked: Int,
    @SerializedName("like") 
    var like: Int,
    @SerializedName("unlike") 
    var unlike: Int
)
