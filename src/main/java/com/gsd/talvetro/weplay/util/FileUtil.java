package com.gsd.talvetro.weplay.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Files of the app. */
public class FileUtil {
    /** The kinds of file the app writes, each in its own cache folder. */
    public enum FileType {
        AUDIO, IMG
    }

    /** The file path of a picked content (or file) URI; null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The path of a file of the app's cache, by its name. */
    public static String getFilePath(String name) {
        return new File(AppContext.getContext().getCacheDir(), name).getAbsolutePath();
    }

    /** A new file of the kind in the app's cache. */
    public static File getFile(FileType type) throws IOException {
        File dir = new File(AppContext.getContext().getCacheDir(), type.name().toLowerCase());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        return File.createTempFile(type.name().toLowerCase(), null, dir);
    }

    /** The text of an asset file. */
    public static String readAssetFile(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
