package com.zennenex.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.util.FileUtils;

import java.io.File;

public final class DatabaseManager {
	private static DatabaseManager instance;
	private AppDao appDao;
	private AppPluginDao appPluginDao;
	private ConfigDao configDao;
	private SQLiteDatabase database = null;
	private PluginDao pluginDao;
	private PluginDatabaseHelper pluginHelper;
	private ShortcutDao shortcutDao;

	private DatabaseManager() {

	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager();
			if(context != null) {
				try {
					File dir = new File(FileUtils.getDatabaseDir());
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					instance.pluginHelper = new PluginDatabaseHelper(context);
					instance.database = instance.pluginHelper.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return instance;
	}

	public synchronized ConfigDao getConfigDao() {
		if (configDao == null) {
			configDao = new ConfigDao(database);
		}

		return configDao;
	}

	public synchronized AppDao getAppDao() {
		if (appDao == null) {
			appDao = new AppDao(database);
		}

		return appDao;
	}

	public synchronized PluginDao getPluginDao() {
		if (pluginDao == null) {
			pluginDao = new PluginDao(database);
		}

		return pluginDao;
	}

	public synchronized AppPluginDao getAppPluginDao() {
		if (appPluginDao == null) {
			appPluginDao = new AppPluginDao(database);
		}

		return appPluginDao;
	}

	public synchronized ShortcutDao getShortcutDao() {
		if (shortcutDao == null) {
			shortcutDao = new ShortcutDao(database);
		}

		return shortcutDao;
	}

}
