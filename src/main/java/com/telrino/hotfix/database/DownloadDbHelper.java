/*
 * Opens the SQLite database "filedownloader" at schema version 1 and creates its downloadinfo
 * table on first use; the table's columns mirror some DownloadInfo fields, with the sizes kept as
 * text.
 */
package com.telrino.hotfix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */
public final class DownloadDbHelper extends SQLiteOpenHelper
{
    /**
     * Never assigned here, so it stays null and SQLiteOpenHelper falls back to its default cursor
     * factory.
     */
    private static SQLiteDatabase.CursorFactory cursorFactory;

    public DownloadDbHelper(Context context)
    {
        super(context, "filedownloader", cursorFactory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 数据库不存在的时候会调用这个函数,在这个函数里面进行初始化各个表 
        String sql = "CREATE TABLE IF NOT EXISTS " + "downloadinfo" + " (" +
                "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "pkg VARCHAR, " +
                "taskID VARCHAR, " +
                "url VARCHAR, " +
                "filePath VARCHAR, " +
                "fileName VARCHAR, " +
                "fileSize VARCHAR, " +
                "downLoadSize VARCHAR )";
        // IF NOT EXISTS keeps this from failing when the table is already present.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //升级数据库 
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }
}
