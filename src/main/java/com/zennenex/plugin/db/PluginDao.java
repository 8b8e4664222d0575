/*
 * Reads and writes rows of the plugin table, mapping them to PluginInfo; action bar mode is not
 * stored, so a plugin read back always carries 0 there.
 */
package com.zennenex.plugin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.model.PluginInfo;

public final class PluginDao extends BaseDao {
	/**
	 * The column order matters: find reads the cursor by these indexes.
	 */
	private static final String[] PROJECTION = { "id", "pkg", "title", "url",
			"version", "orientation", "entry", "lib_dir" };

	public PluginDao(SQLiteDatabase database) {
		super(database);
	}

	public final void save(PluginInfo plugin) {
		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(plugin.getId()));
		values.put("pkg", plugin.getPackageName());
		values.put("title", plugin.getTitle());
		values.put("url", plugin.getApk());
		values.put("version", Integer.valueOf(plugin.getVersion()));
		values.put("orientation", Integer.valueOf(plugin.getOrientation()));
		values.put("entry", plugin.getEntry());
		values.put("lib_dir", plugin.getLibDirName());

		String[] args = new String[] { "" + plugin.getId() };
		// This is an upsert: the row with this id is updated, and an insert happens only when no
		// row matched, so saving twice leaves one row.
		if (database.update("plugin", values, "id=?", args) == 0) {
			database.insert("plugin", null, values);
		}
	}

	public final PluginInfo findById(String id) {
		return find("id=?", id);
	}

	public final PluginInfo findByPackage(String pkg) {
		return find("pkg=?", pkg);
	}

	private PluginInfo find(String selection, String arg) {
		// A null argument returns null without querying.
		if (arg == null) {
			return null;
		}
		PluginInfo plugin = null;
		Cursor cursor = database.query("plugin", PROJECTION, selection,
				new String[] { arg }, null, null, null);
		// Only the first matching row is used; further matches are ignored.
		if (cursor.moveToNext()) {
			plugin = new PluginInfo(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getInt(4),
					cursor.getInt(5), cursor.getString(6), cursor.getString(7), 0);
		}
		cursor.close();
		return plugin;
	}
}
