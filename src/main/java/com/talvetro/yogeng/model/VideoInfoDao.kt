/*
 * Declares the Room queries on the videoInfo table, whose code Room generates: fetch one row by
 * id, list all rows ordered by videoId, insert, and delete every row.
 */
package com.talvetro.yogeng.model

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface VideoInfoDao {
    @Query("select * from videoInfo where videoId = :id")
    operator fun get(id: String): VideoInfo

    @Query("select * from videoInfo order by videoId")
    fun getAll(): List<VideoInfo>

    /**
     * REPLACE means inserting a videoId that already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(videoInfo: VideoInfo)

    @Query("DELETE FROM videoInfo")
    fun deleteAll()
}
