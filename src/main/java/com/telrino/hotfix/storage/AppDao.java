package com.telrino.hotfix.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrino.hotfix.model.AppInfo;

/**
 * 表 app：每个包名一条应用记录
 */
public final class AppDao {
    private final SQLiteDatabase database;

    AppDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Inserts the record for its package, or updates the stored one (its create_time stays).
     * update_time is the time of the save.
     */
    public void save(AppInfo app) {
        ContentValues values = new ContentValues();
        values.put("appId", app.getAppId());
        values.put("appKey", app.getAppKey());
        values.put("channel", app.getChannelId());
        values.put("update_time", System.currentTimeMillis());
        if (database.update("app", values, "package_name=?", new String[]{app.getPackageName()}) == 0) {
            values.put("package_name", app.getPackageName());
            values.put("create_time", app.getCreateTime());
            database.insert("app", null, values);
        }
    }

    /**
     * The stored record of the package, or null. Its row _id is given as serverId.
     */
    public AppInfo getAppInfo(String packageName) {
        Cursor cursor = database.query("app", null, "package_name=?", new String[]{packageName},
                null, null, null);
        AppInfo app = null;
        if (cursor.moveToNext()) {
            app = new AppInfo(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("appId")),
                    cursor.getString(cursor.getColumnIndex("appKey")),
                    cursor.getLong(cursor.getColumnIndex("create_time")),
                    cursor.getString(cursor.getColumnIndex("package_name")),
                    cursor.getString(cursor.getColumnIndex("channel")),
                    cursor.getLong(cursor.getColumnIndex("update_time")));
        }
        cursor.close();
        return app;
    }
}
