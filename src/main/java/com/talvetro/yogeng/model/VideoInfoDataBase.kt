package com.talvetro.yogeng.model

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

/**
 * Changing VideoInfo's columns changes the schema, so Room requires this version to rise with a
 * migration.
 */
@Database(entities = [VideoInfo::class], version = 1)
abstract class VideoInfoDataBase : RoomDatabase() {
    abstract fun videoInfoDao(): VideoInfoDao

    companion object {
        @Volatile
        private var INSTANCE: VideoInfoDataBase? = null

        // Builds the shared database on first use.
        fun getInstance(context: Context): VideoInfoDataBase? {
            if (INSTANCE == null) {
                synchronized(VideoInfoDataBase::class) {
                    if (INSTANCE == null) {
                        // The application context is used so the stored instance does not hold on to
                        // an Activity.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, VideoInfoDataBase::class.java, "videoInfo.db")
                                .allowMainThreadQueries()
                                .build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * This closes the database and clears the reference, so the next getInstance builds a new database.
         */
        fun destroyInstance() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
