/*
 * Opens the download database through DownloadDbHelper, inserts one row into its downloadinfo
 * table and reads it back column by column into a DownloadInfo. It checks that the database file
 * is named filedownloader and that each column round-trips under the names used here.
 */
package com.telrino.hotfix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrino.hotfix.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbHelperTest {

  @Test
  public void createsTheDownloadinfoTableWhoseRowsMapToDownloadInfo() {
    SQLiteDatabase db = new DownloadDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    assertTrue(db.getPath().endsWith("/filedownloader"));

    ContentValues values = new ContentValues();
    values.put("pkg", "com.example.game");
    values.put("taskID", "t1");
    values.put("url", "http://127.0.0.1/game_1.2_x");
    values.put("filePath", "/data/apk");
    values.put("fileName", "game_1.2_x");
    // Sizes are stored and read back as strings, not numbers.
    values.put("fileSize", "2048");
    values.put("downLoadSize", "1024");
    // No id is given; the row id that insert returns is later compared with the id column, which
    // holds only if that column takes the row id.
    long id = db.insert("downloadinfo", null, values);

    Cursor c = db.query("downloadinfo", null, null, null, null, null, null);
    assertTrue(c.moveToFirst());
    DownloadInfo info = new DownloadInfo();
    info.setId(c.getInt(c.getColumnIndexOrThrow("id")));
    info.setPkg(c.getString(c.getColumnIndexOrThrow("pkg")));
    info.setTaskId(c.getString(c.getColumnIndexOrThrow("taskID")));
    info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
    info.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
    info.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
    info.setFileSize(c.getString(c.getColumnIndexOrThrow("fileSize")));
    info.setDownloadSize(c.getString(c.getColumnIndexOrThrow("downLoadSize")));
    c.close();

    assertEquals(id, info.getId());
    assertEquals("com.example.game", info.getPkg());
    assertEquals("t1", info.getTaskId());
    assertEquals("/data/apk", info.getFilePath());
    // getApkName is not read from any column: for fileName "game_1.2_x" it is expected to give
    // "game.apk".
    assertEquals("game.apk", info.getApkName());
    assertEquals("2048", info.getFileSize());
    assertEquals("1024", info.getDownloadSize());
  }
}
