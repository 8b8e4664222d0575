/*
 * Holds a video id, an integer source type and an optional praise flag.
 */
package com.talvetro.yogeng.model

data class VideoNotify(val fromType: Int, val videoId: String, val isPraise: Boolean?)
