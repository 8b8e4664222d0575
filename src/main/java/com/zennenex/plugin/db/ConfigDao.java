/*
 * Holds the database it is given and adds nothing to BaseDao.
 */
package com.zennenex.plugin.db;

import android.database.sqlite.SQLiteDatabase;

public final class ConfigDao extends BaseDao {

	public ConfigDao(SQLiteDatabase database) {
		super(database);
	}
}
