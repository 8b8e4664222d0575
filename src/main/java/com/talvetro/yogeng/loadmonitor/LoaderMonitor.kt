/*
 * Logs how many milliseconds have passed since the previous logTime call, or since the object was
 * first initialized for the first call.
 */
package com.talvetro.yogeng.loadmonitor

import com.gsd.talvetro.weplay.util.LogUtils

object LoaderMonitor {

    private var lastTimeMillis = System.currentTimeMillis()

    fun logTime(from: String) {
        val curTimeMillis = System.currentTimeMillis()
        val delta = curTimeMillis - lastTimeMillis
        lastTimeMillis = System.currentTimeMillis()

        LogUtils.d("LoaderMonitor", "$from use time:$delta ms")
    }
}
