/*
 * Counts plays per video id in memory and reports the counts in batches. The enabled flag is only
 * stored and returned here; recordVideo does not check it.
 */
package com.talvetro.yogeng.videotest

import com.google.gson.Gson
import com.gsd.talvetro.weplay.util.LogUtils
import com.talvetro.yogeng.module.game.api.GameApi
import com.talvetro.yogeng.videotest.login.LoginPrefs

object VideoPlayManager {

    private var enabled = true

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private val reportMap = HashMap<String, Int>()

    /**
     * Repeated ids only raise a count. After a, b, c, d and e the map has five entries, and a
     * sixth distinct id makes six, which triggers the report.
     */
    fun recordVideo(videoId: String) {
        val count = reportMap[videoId]
        if (count is Int) {
            reportMap[videoId] = count + 1
        } else {
            reportMap[videoId] = 1
        }

        // report once more than five different videos were recorded
        if (reportMap.size > 5) {
            reportAndClear()
        }
    }

    fun reportAndClear() {
        if (reportMap.isEmpty()) {
            return
        }
        val videos = Gson().toJson(reportMap)
        val yogengId = LoginPrefs.getYgid()
        GameApi.reportPlay("VideoPlayManager", videos, yogengId, null)
        LogUtils.d("VideoPlayManager", "VideoAutoTest report:" + videos + "+," + LoginPrefs.getYgid())

        // Saved before clearing because the cache receives the same map object that is cleared
        // next.
        VideoTestCache.saveReportMap(reportMap)
        reportMap.clear()
    }
}
