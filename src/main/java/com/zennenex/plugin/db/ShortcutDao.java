/*
 * Looks up the activity class name stored in the shortcut table for a plugin id, returning null
 * when no row matches and using only the first row otherwise.
 */
package com.zennenex.plugin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.model.ComponentInfo;

public final class ShortcutDao extends BaseDao {

	public ShortcutDao(SQLiteDatabase database) {
		super(database);
	}

	public final ComponentInfo findByPluginId(String pluginId) {
		ComponentInfo component = null;
		Cursor cursor = database.query("shortcut", new String[] { "activity" },
				"pid=?", new String[] { pluginId }, null, null, null);
		if (cursor.moveToNext()) {
			component = new ComponentInfo(cursor.getString(0));
		}
		cursor.close();
		return component;
	}
}
