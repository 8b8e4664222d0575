/*
 * Keeps the ids of reported videos as a JSON list in shared preferences and checks fetched pages
 * against them. The writer and the checker return at once while ENABLED is false; loadReportedIds
 * is not gated.
 */
package com.talvetro.yogeng.videotest

import android.content.Context
import com.google.gson.Gson
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.LogUtils
import com.talvetro.yogeng.model.GameVideo
import com.sydanex.weplay.store.WePlayGameApplication

object VideoTestCache {
    private const val SP_NAME = "sp_video"
    private const val KEY_VIDEO_LIST = "video_list"
    private const val TAG = "VideoAutoTest"
    private const val ENABLED = false

    fun saveReportMap(reportMap: HashMap<String, Int>) {
        if (!ENABLED) {
            return
        }
        // Keys are appended without checking, so an id reported twice is stored twice.
        val list = loadReportedIds()
        for (key in reportMap.keys) {
            list.add(key)
        }
        WePlayGameApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_VIDEO_LIST, Gson().toJson(list)).apply()
    }

    /**
     * Reads the stored JSON, using an empty string when the key is absent. The cast fails if the
     * parser does not return an ArrayList.
     */
    fun loadReportedIds(): ArrayList<String> {
        val list = JsonUtils.parseList(String::class.java
                , WePlayGameApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_VIDEO_LIST, ""))
        return list as ArrayList<String>
    }

    fun checkDuplicateVideos(data: List<GameVideo>, page: Int) {
        if (!ENABLED) {
            return
        }
        val sb = StringBuffer()
        for (it in data) {
            sb.append(it.videoInfo.videoId)
            sb.append(",")
        }

        LogUtils.d(TAG, "getVideo:" + sb.toString() + "page:" + page)
        val reportedIds = loadReportedIds()

        // Compares every fetched id with every stored one, logging once per matching pair.
        for (it in data) {
            for (t in reportedIds) {
                if (it.videoInfo.videoId == t) {
                    LogUtils.i(TAG, "重复的视频id:" + t)
                }
            }
        }
    }
}
