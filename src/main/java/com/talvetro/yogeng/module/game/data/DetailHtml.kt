/*
 * Holds one detail string; Gson matches its key by the property name.
 */
package com.talvetro.yogeng.module.game.data

data class DetailHtml(
    val detail: String
)
