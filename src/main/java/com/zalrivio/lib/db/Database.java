/*
 * Opens the SQLite file ixlavik_pay.db at schema version 1 and runs raw SQL over it. onCreate
 * builds p_items_pd only when the file is first created. query reads through a readable handle;
 * insert writes through a writable one and returns the new row id, or -1 on failure.
 */
package com.zalrivio.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pay SDK's database: p_items_pd, the items bought on this device (encrypted identifier,
 * device hash).
 */
public final class Database extends SQLiteOpenHelper {

	public Database(Context context) {
		super(context, "ixlavik_pay.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE p_items_pd (_identifier TEXT, _deid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}
}
