package com.zennenex.plugin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.AppPlugin;
import com.zennenex.plugin.util.DebugUtils;

public final class AppPluginDao extends BaseDao {

	public AppPluginDao(SQLiteDatabase database) {
		super(database);
	}

	public final void save(AppPlugin plugin) {
		Cursor cursor = database.query("app_plugin",
				AppPluginColumns.PROJECTION, "id=?", new String[] { (new StringBuilder())
						.append(plugin.getId()).toString() }, null, null, null);
		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(plugin.getId()));
		values.put("app_id", Integer.valueOf(plugin.getAppId()));
		values.put("plugin_id", Integer.valueOf(plugin.getPluginId()));
		values.put("tag", plugin.getTag());
		values.put("force_update", Integer.valueOf(plugin.getForceUpdate()));
		values.put("down_type", Integer.valueOf(plugin.getDownType()));
		values.put("is_start", Integer.valueOf(plugin.isStart()));
		values.put("start_time", Long.valueOf(plugin.getStartTime()));
		values.put("end_time", Long.valueOf(plugin.getEndTime()));

		if (cursor.getCount() == 0) {
			database.insert("app_plugin", null, values);
		} else {
			update(values, "id=?", 
					(new String[] { "" + plugin.getId() }));
		}
		cursor.close();
	}

	private int update(ContentValues contentValues, String s, String[] strings) {
		try {
			return database.update("app_plugin", contentValues, s, strings);
		} catch (Exception e) {
			if (DebugUtils.isDebug()) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}

	public static final class AppPluginColumns implements BaseColumns {

		public static final String[] PROJECTION = { "_id", "id",
				"app_id", "plugin_id", "tag",
				"force_update", "down_type", "is_start", "start_time",
				"end_time" };
	}
}
