/*
 * A single nullable name, so a tag without a name key deserializes with null.
 */
package com.talvetro.yogeng.module.game.data

import com.google.gson.annotations.SerializedName

data class Tag(@SerializedName("name") val name: String?)
