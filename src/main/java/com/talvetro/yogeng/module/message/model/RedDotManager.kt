/*
 * Holds the last red-dot counts for the whole process; until setPoint runs, hasRedDot returns
 * false and the clear calls do nothing.
 */
package com.talvetro.yogeng.module.message.model

//小红点
object RedDotManager {
    private var point: MessagePoint? = null
    private var counter = 0

    fun setPoint(point: MessagePoint) {
        this.point = point
    }

    /**
     * Only fans and dynamic are checked.
     */
    fun hasRedDot() = if (point == null) false else point!!.fans > 0 || point!!.dynamic > 0

    fun incrementCounter() {
        counter++
    }

    fun resetCounter() {
        counter = 0
    }

    fun clearFans() {
        if (point != null) point!!.fans = 0
    }
    fun clearPraise() {
        if (point != null) point!!.dynamic = 0
    }
}
