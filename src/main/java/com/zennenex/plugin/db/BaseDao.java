package com.zennenex.plugin.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
	protected SQLiteDatabase database;

	public BaseDao(SQLiteDatabase database) {
		this.database = database;
	}

}
