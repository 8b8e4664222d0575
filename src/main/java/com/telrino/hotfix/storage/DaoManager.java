/*
 * Opens hotfix.db once per process and hands out the single AppDao built on it. The first
 * getInstance call opens the writable database on the calling thread.
 */
package com.telrino.hotfix.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库 "hotfix.db" 与其 DAO
 */
public final class DaoManager {
    private static DaoManager instance;
    private final AppDao appDao;

    private DaoManager(Context context) {
        appDao = new AppDao(new HotfixDbHelper(context).getWritableDatabase());
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, not the caller's, so an activity passed in is not
            // kept alive by the singleton.
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    public AppDao getAppDao() {
        return appDao;
    }

    private static final class HotfixDbHelper extends SQLiteOpenHelper {

        HotfixDbHelper(Context context) {
            // Schema version 1 with an empty onUpgrade, so raising the version leaves existing
            // tables unchanged unless onUpgrade is filled in.
            super(context, "hotfix.db", null, 1);
        }

        /**
         * Runs only when the file is first created. package_name has no unique constraint;
         * AppDao.save keeps one row for each package by trying an update first.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 应用记录：上报后服务器返回的应用信息，每个包名一条
            db.execSQL("CREATE TABLE IF NOT EXISTS app (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "appId VARCHAR, " +
                    "appKey VARCHAR, " +
                    "create_time BIGINT, " +
                    "package_name VARCHAR, " +
                    "channel VARCHAR, " +
                    "update_time BIGINT )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
