package com.zennenex.plugin.util;

import android.content.Context;
import android.os.Environment;

import com.zennenex.plugin.app.loader.PluginLoader;

import java.io.File;

public final class FileUtils {

	/* Plugin APKs are kept here (PluginLoader and MainActivity read the same path). */
	public static String getRepoPath(Context context) {
		return context.getFilesDir() + "/repo/";
	}

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getDatabaseDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/plugin/";
	}

	/* Deletes the downloaded plugins, their libs and dex output, and the loaders made from them. */
	public static void clear(Context context) {
		delete(new File(getRepoPath(context)));
		delete(new File(context.getFilesDir(), "pkg"));
		PluginLoader.getLoaders().clear();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
