/*
 * Caches video info in VideoInfoDataBase and keeps on-screen lists in step with it. Inserts run on
 * one background DbWorkerThread. Inserts that change a row post a MessageEvent carrying a
 * VideoNotify over EventBus, and a receiver then calls onUpdateVideoFromDb to copy the stored info
 * into its list items. Two video infos count as equal when their Gson JSON matches.
 */
package com.talvetro.yogeng.model

import com.google.gson.Gson
import com.gsd.talvetro.weplay.event.MessageEvent
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.sydanex.weplay.store.WePlayGameApplication
import org.greenrobot.eventbus.EventBus

object GameInfoUtils {
    private val mDbWorkerThread: DbWorkerThread = DbWorkerThread("dbWorkerThread")
    private var mDb: VideoInfoDataBase? = null

    /**
     * Runs on first use of the object, so the worker thread is started before any task is posted
     * to it.
     */
    init {
        mDbWorkerThread.start()
        mDb = VideoInfoDataBase.getInstance(WePlayGameApplication.instance)
    }

    private fun isSameVideoInfo(video: GameVideo, info: VideoInfo): Boolean {
        val gson = Gson()
        val dbVideoInfo = gson.toJson(info)
        val gsonVideoInfo = gson.toJson(video.videoInfo)
        return gsonVideoInfo == dbVideoInfo
    }

    /**
     * Returns the mList positions whose info was replaced. It returns nothing when the notice came
     * from the caller's own type or the row is missing. The database read runs on the calling
     * thread.
     */
    fun onUpdateVideoFromDb(videoNotify:VideoNotify, type:Int, mList:List<Any>):List<Int> {

        val updatedItem = arrayListOf<Int>()
        if (videoNotify.fromType == type) {
            return updatedItem
        }

        val videoId = videoNotify.videoId
        val dbVideoInfo = mDb?.videoInfoDao()?.get(videoId)
        if (dbVideoInfo == null) {
            return updatedItem
        }

        // A CollectionInfo match stops only its praise loop and the scan goes on; a GameVideo
        // match leaves the whole scan, so later items are not checked.
        var index = 0
        for (data in mList) {
            if (data is CollectionInfo) {
                for (gameVideo in data.praise) {
                    if (gameVideo.videoInfo.videoId == videoId) {
                        if (!isSameVideoInfo(gameVideo, dbVideoInfo)) {
                            gameVideo.videoInfo = dbVideoInfo
                            updatedItem.add(index)
                            break
                        }
                    }
                }

            } else if (data is GameVideo) {
                val videoPlay = data.videoInfo
                if (videoPlay.videoId == videoId) {
                    if (!isSameVideoInfo(data, dbVideoInfo)) {
                        data.videoInfo = dbVideoInfo
                        updatedItem.add(index)
                        break
                    }
                }
            }
            index++
        }

        return updatedItem
    }
    /**
     *
     * 插入数据库视频的info
     * 数据库中已有相同数据则跳过; 已有但不同则入库并通知刷新ui, 否则直接入库
     */
    fun insertDB(list:List<GameVideo>, type:Int) {
        // On the worker thread, unchanged rows are skipped and all others are written. A notice
        // with null praise is posted only when an older, different row existed.
        mDbWorkerThread.postTask(Runnable {
            val gson = Gson()
            list.forEach {
                val dbVideoInfo = mDb?.videoInfoDao()?.get(it.videoInfo.videoId)

                if (dbVideoInfo != null && gson.toJson(dbVideoInfo) == gson.toJson(it.videoInfo)) {
                    return@forEach
                }
                mDb?.videoInfoDao()?.insert(it.videoInfo)

                if (dbVideoInfo != null) {
                    notifyVideoUpdate(it.videoInfo.videoId, type, null)
                }

            }
        })

    }

    /**
     * Unlike insertDB, this always writes and always notifies, passing isPraise through.
     */
    fun insertDBWithPraise(item:GameVideo, type:Int, isPraise:Boolean?) {
        mDbWorkerThread.postTask(Runnable {
            val dao = mDb?.videoInfoDao()
            dao?.insert(item.videoInfo)
            notifyVideoUpdate(item.videoInfo.videoId, type, isPraise)
        })
    }

    fun notifyVideoUpdate(videoId:String, type:Int, isPraise:Boolean?) {
        val ev = MessageEvent(3)
        ev.code = 10
        ev.data = VideoNotify(type, videoId, isPraise)
        EventBus.getDefault().post(ev)
    }
}
