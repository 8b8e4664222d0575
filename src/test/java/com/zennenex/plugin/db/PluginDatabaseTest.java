/*
 * Exercises the plugin database layer. AppDao saves, finds, lists and deletes app records, and
 * AppPluginDao updates by row id and closes its lookup cursor. PluginDatabaseHelper chooses a file
 * database under FileUtils.getDatabaseDir() when external storage is mounted and an in-memory one
 * otherwise. setUp empties the app and app_plugin tables of the shared DatabaseManager, so each
 * test counts only its own rows.
 */
package com.zennenex.plugin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zennenex.plugin.model.AppPlugin;
import com.zennenex.plugin.model.AppRecord;
import com.zennenex.plugin.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {
  private DatabaseManager manager;

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    manager = DatabaseManager.getInstance(app);
    // A null where clause with null args deletes every row.
    manager.getAppDao().deleteWhere(null, null);
    // app_plugin is emptied with a raw delete through the DAO's database field.
    manager.getAppPluginDao().database.delete("app_plugin", null, null);
  }

  /**
   * Returns the first column of the first row as a string, or null when there are no rows; the
   * cursor is closed either way.
   */
  private static String column(SQLiteDatabase db, String sql, String... args) {
    Cursor cursor = db.rawQuery(sql, args);
    try {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    } finally {
      cursor.close();
    }
  }

  @Test
  public void appsAreSavedFoundListedAndDeleted() {
    AppDao apps = manager.getAppDao();
    apps.save(new AppRecord(0, "10387", "com.example.host", 1000L, "1.0", "store", 0));
    apps.save(new AppRecord(0, "10388", "com.example.other", 2000L, "2.0", null, 0));
    // the same app id again: updated, not doubled
    apps.save(new AppRecord(0, "10387", "com.example.host", 3000L, "1.1", "store", 0));

    AppRecord host = apps.findByPackageName("com.example.host");
    assertEquals("10387", host.getAppId());
    // 3000 and "1.1" come from the second save of 10387, so save replaced the earlier row's
    // values.
    assertEquals(3000L, host.getCreateTime());
    assertEquals("1.1", host.getVersion());
    assertEquals("store", host.getChannel());
    List<AppRecord> all = apps.loadAll();
    // Two rows, not three, because saves are matched on app id.
    assertEquals(2, all.size());

    apps.deleteByPackageName("com.example.other");
    assertNull(apps.findByPackageName("com.example.other"));
    // deleteWhere takes a raw where clause with ? placeholders; the column is named appId.
    apps.deleteWhere("appId=?", new String[] {"10387"});
    assertTrue(apps.loadAll().isEmpty());
  }

  @Test
  public void appPluginSaveUpdatesOnlyTheRowOfItsId() {
    AppPluginDao dao = manager.getAppPluginDao();
    dao.save(new AppPlugin(1, 10387, 5, 0, 0, 0, 1, 10L, 20L));
    dao.save(new AppPlugin(2, 10387, 6, 0, 0, 0, 1, 10L, 20L));
    // Same id 1 as the first save, so this must overwrite that row and leave row 2 as it was.
    dao.save(new AppPlugin(1, 10387, 7, 2, 1, 1, 0, 30L, 40L));

    SQLiteDatabase db = dao.database;
    assertEquals("2", column(db, "SELECT count(*) FROM app_plugin"));
    assertEquals("7", column(db, "SELECT plugin_id FROM app_plugin WHERE id=?", "1"));
    assertEquals("6", column(db, "SELECT plugin_id FROM app_plugin WHERE id=?", "2"));
    // end_time 40 is the last argument of the second save of id 1, so all columns were replaced,
    // not only plugin_id.
    assertEquals("40", column(db, "SELECT end_time FROM app_plugin WHERE id=?", "1"));
  }

  @Test
  public void appPluginSaveClosesTheCursorItLooksTheRowUpWith() {
    List<Cursor> opened = new ArrayList<>();
    // The cursor factory records every cursor this in-memory database opens, so each one can be
    // checked for closing.
    SQLiteDatabase db = SQLiteDatabase.create((database, driver, table, query) -> {
      Cursor cursor = new SQLiteCursor(driver, table, query);
      opened.add(cursor);
      return cursor;
    });
    // Copies the app_plugin schema from the shared database's sqlite_master into the new one, so
    // the DAO meets the same table.
    db.execSQL(column(manager.getAppPluginDao().database, "SELECT sql FROM sqlite_master WHERE name=?", "app_plugin"));
    AppPluginDao dao = new AppPluginDao(db);
    dao.save(new AppPlugin(1, 10387, 5, 0, 0, 0, 1, 10L, 20L));
    dao.save(new AppPlugin(1, 10387, 7, 0, 0, 0, 1, 10L, 20L));

    // Two saves open two cursors, so each save runs exactly one lookup query.
    assertEquals(2, opened.size());
    for (Cursor cursor : opened) {
      assertTrue(cursor.isClosed());
    }
  }

  @Test
  public void databaseIsAFileOnMountedStorageAndInMemoryOtherwise() {
    Application app = RuntimeEnvironment.getApplication();
    // The mounted state selects the file branch.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    SQLiteDatabase onFile = new PluginDatabaseHelper(app).getWritableDatabase();
    assertEquals(new File(FileUtils.getDatabaseDir(), "plugin.db").getPath(), onFile.getPath());
    // A new file database is expected at schema version 12 and to contain the shortcut table.
    assertEquals(12, onFile.getVersion());
    assertEquals("shortcut", column(onFile,
        "SELECT name FROM sqlite_master WHERE type='table' AND name=?", "shortcut"));
    onFile.close();

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    SQLiteDatabase inMemory = new PluginDatabaseHelper(app).getWritableDatabase();
    // ":memory:" is the path SQLite gives an in-memory database.
    assertEquals(":memory:", inMemory.getPath());
    inMemory.close();
  }
}
