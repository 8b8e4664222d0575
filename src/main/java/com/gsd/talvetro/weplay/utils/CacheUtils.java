/*
 * Walks the app's internal and external cache folders recursively, either to add up file lengths
 * into a readable size or to delete everything inside them.
 */
package com.gsd.talvetro.weplay.utils;

import android.content.Context;

import java.io.File;

/** The app's cache: its size (internal and external cache folders) and clearing it. */
public class CacheUtils {
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir() can return null when external storage is unavailable; folderSize
        // counts null as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // The unit is chosen by size: 900 gives "900B", 1536 gives "1.50KB" and 3145728 gives
        // "3.00MB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / (1024.0 * 1024));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Only the contents are removed; the two cache folders themselves stay.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete() fails on a non-empty directory.
            deleteContents(child);
            child.delete();
        }
    }
}
