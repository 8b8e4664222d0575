package com.zennenex.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class PluginDatabaseHelper extends BaseDatabaseHelper {
	public PluginDatabaseHelper(Context context) {
		super(context, "plugin.db", null, 12);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS "))
				.append("plugin")
				.append(" (")
				.append("_id INTEGER PRIMARY KEY,")
				.append("id INTEGER DEFAULT 0,")
				.append("pkg TEXT,")
				.append("title TEXT,")
				.append("url TEXT,")
				.append("md5 TEXT,")
				.append("version INTEGER DEFAULT 0,")
				.append("type INTEGER DEFAULT 0,")
				.append("del_on_done INTEGER DEFAULT 0,")
				.append("orientation INTEGER DEFAULT 0,")
				.append("shortcut INTEGER DEFAULT 0,")
				.append("icon TEXT,")
				.append("des TEXT,")
				.append("entry TEXT,")
				.append("lib_dir TEXT,")
				.append("is_start INTEGER DEFAULT 0,")
				.append("full_screen INTEGER DEFAULT 0").append(");")
				.toString());

		database.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS "))
				.append("config").append(" (")
				.append("_id INTEGER PRIMARY KEY,")
				.append("appId TEXT,")
				.append("isStart TEXT,")
				.append("configCycle INTEGER DEFAULT 0,")
				.append("pluginCycle INTEGER DEFAULT 0,")
				.append("version TEXT,")
				.append("tag TEXT,")
				.append("time TEXT").append(");").toString());

		database.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS "))
				.append("_app").append(" (")
				.append("_id INTEGER PRIMARY KEY,")
				.append("appId TEXT,")
				.append("package_name TEXT,")
				.append("create_time BIGINT,")
				.append("version TEXT,")
				.append("channel TEXT,")
				.append("user_new BIGINT").append(");").toString());

		database.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS "))
				.append("app_plugin").append(" (")
				.append("_id INTEGER PRIMARY KEY,")
				.append("id INTEGER DEFAULT 0,")
				.append("app_id INTEGER DEFAULT 0,")
				.append("plugin_id INTEGER DEFAULT 0,")
				.append("tag INTEGER  DEFAULT 0,")
				.append("force_update INTEGER DEFAULT 0,")
				.append("down_type INTEGER  DEFAULT 0,")
				.append("is_start INTEGER DEFAULT 0,")
				.append("start_time BIGINT DEFAULT 0,")
				.append("end_time BIGINT DEFAULT 0").append(");").toString());

		database.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS "))
				.append("shortcut").append(" (")
				.append("_id INTEGER PRIMARY KEY,")
				.append("id INTEGER DEFAULT 0,")
				.append("pid INTEGER DEFAULT 0,")
				.append("orientation INTEGER DEFAULT 0,")
				.append("activity TEXT,")
				.append("action TEXT,")
				.append("title TEXT,")
				.append("createTime BIGINT").append(");").toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database) {
		database.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
				.append("plugin").toString());
		database.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
				.append("config").toString());
		database.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
				.append("_app").toString());
		database.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
				.append("app_plugin").toString());
		database.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
				.append("shortcut").toString());
		onCreate(database);
	}
}
