/*
 * Wraps a tag list under a "tags" key, mapped by property name.
 */
package com.talvetro.yogeng.module.game.data

data class ListTag(
    val tags: List<Tag>
)
