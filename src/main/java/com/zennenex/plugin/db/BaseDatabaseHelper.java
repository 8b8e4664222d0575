package com.zennenex.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zennenex.plugin.util.FileUtils;

import java.io.File;

public abstract class BaseDatabaseHelper {

	private final Context context;

	private final SQLiteDatabase.CursorFactory cursorFactory;
	private SQLiteDatabase database = null;
	private final String databaseName;
	private boolean opening = false;

	private static final String TAG = "";
	private final int version;

	public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		this.context = context;
		this.databaseName = name;
		this.cursorFactory = null;
		this.version = 12;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		} else {
			if (opening) {
				throw new IllegalStateException(
						"getWritableDatabase called recursively");
			}
			
			SQLiteDatabase database = null;
			try {
				opening = true;
				database = null;
				if (databaseName != null
						&& FileUtils.isStorageAvailable()) {
					File file = getDatabaseFile(databaseName);
					database = SQLiteDatabase.openOrCreateDatabase(
							file.getPath(), cursorFactory);
				} else {
					database = SQLiteDatabase.create(null);
				}

				int oldVersion = database.getVersion();
				if (oldVersion != version) {
					database.beginTransaction();
					try {
						if (oldVersion == 0) {
							onCreate(database);
						} else {
							int onversion = version;
							onUpgrade(database);
						}
						database.setVersion(version);
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			} catch (Throwable e) {
				opening = false;
				if (database != null) {
					database.close();
				}
				throw e;
			}
			opening = false;
			
			try {
				if(this.database != null)
				this.database.close();
			} catch (Exception e) {
			}
			this.database = database;
			return database;
		}
	}

	public abstract void onCreate(SQLiteDatabase paramSQLiteDatabase);

	public abstract void onUpgrade(SQLiteDatabase paramSQLiteDatabase);
	
	private static File getDatabaseFile(String databaseName) {
		String databaseRoot = FileUtils.getDatabaseDir();
		File dir = new File(databaseRoot);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = new File(databaseRoot + databaseName);
		return file;
	}
	
}
