package com.zennenex.plugin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zennenex.plugin.model.AppRecord;
import com.zennenex.plugin.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppDao extends BaseDao {

	public AppDao(SQLiteDatabase database) {
		super(database);
	}

	public final void save(AppRecord app) {
		Cursor cursor = database.query("_app", AppColumns.PROJECTION,
				"appId = ?",
				new String[] { (new StringBuilder()).append(app.getAppId())
						.toString() }, null, null, null);
		ContentValues values = new ContentValues();
		values.put("appId", app.getAppId());
		values.put("package_name", app.getPackageName());
		values.put("create_time", Long.valueOf(app.getCreateTime()));
		values.put("version", app.getVersion());
		values.put("channel", app.getChannel());

		if (cursor.getCount() == 0) {
			values.put("user_new", Integer.valueOf(0));
			database.insert("_app", null, values);
		} else {
			update(values, "appId=?",
					(new String[] { (new StringBuilder()).append(
							app.getAppId()).toString() }));
		}
	}

	public final void deleteByPackageName(String packageName) {
		database.delete("_app", "package_name=?",
				(new String[] { packageName }));
	}

	public final List<AppRecord> loadAll() {
		List<AppRecord> appList = new ArrayList<AppRecord>();
		Cursor cursor = database.query("_app", AppColumns.PROJECTION, null,
				null, null, null, null);

		while (cursor.moveToNext()) {
			AppRecord record = new AppRecord(cursor.getInt(cursor
					.getColumnIndex("_id")), cursor.getString(cursor
					.getColumnIndex("appId")), cursor.getString(cursor
					.getColumnIndex("package_name")), cursor.getLong(cursor
					.getColumnIndex("create_time")), cursor.getString(cursor
					.getColumnIndex("version")), cursor.getString(cursor
					.getColumnIndex("channel")), cursor.getLong(cursor
					.getColumnIndex("user_new")));
			appList.add(record);
		}

		cursor.close();
		return appList;
	}

	public final AppRecord findByPackageName(String packageName) {
		if (packageName == null || packageName.trim().equals(""))
			return null;
		else {
			AppRecord app = null;
			Cursor cursor = database.query(
					"_app",
					AppColumns.PROJECTION,
					"package_name=?",
					new String[] { packageName }, null,
					null, null);
			if (cursor.moveToNext()) {
				app = new AppRecord(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("appId")),
						cursor.getString(cursor.getColumnIndex("package_name")),
						cursor.getLong(cursor.getColumnIndex("create_time")),
						cursor.getString(cursor.getColumnIndex("version")),
						cursor.getString(cursor.getColumnIndex("channel")),
						cursor.getLong(cursor.getColumnIndex("user_new")));

			}
			cursor.close();
			return app;
		}
	}

	public static final class AppColumns implements BaseColumns {
		public static final String PROJECTION[] = { "_id", "appId",
				"package_name", "create_time", "version", "channel", "user_new" };
	}
	
	private int update(ContentValues contentValues, String s, String[] strings) {
		try {
			return database.update("_app", contentValues, s, strings);
		} catch (Exception e) {
			if (DebugUtils.isDebug()) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public final int deleteWhere(String whereClause, String whereArgs[]) {
		return database.delete("_app", whereClause, whereArgs);
	}
}
