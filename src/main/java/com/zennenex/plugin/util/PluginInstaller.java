/*
 * Installs a plugin on a background task and then opens MainActivity with it on the UI thread; it
 * also reports the player to the plugin server. The download, the database save and the launch run
 * in that order. A failure in the first two is only printed in debug mode, and the container is
 * started anyway.
 */
package com.zennenex.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrino.hotfix.util.TaskExecutor;
import com.zennenex.plugin.api.PluginApi;
import com.zennenex.plugin.app.MainActivity;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.model.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PluginInstaller {

	/*
	 * Downloads the plugin APK into the repo (unless it is there already or the plugin is in
	 * the app itself), keeps the plugin in the database and opens it in the container.
	 */
	public static void install(final Activity activity, final PluginInfo plugin) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Context context = activity.getApplicationContext();
					// An empty file name (no url, or a url ending in /) skips the download.
					if (!TextUtils.isEmpty(plugin.getFileName())) {
						File file = new File(FileUtils.getRepoPath(context) + plugin.getFileName());
						// An existing file is reused, so a newer APK published under the same file
						// name is not fetched again.
						if (!file.isFile()) {
							download(plugin.getApk(), file);
						}
					}
					DatabaseManager.getInstance(context).getPluginDao().save(plugin);
				} catch (Exception e) {
					// the container shows what is missing
					if (DebugUtils.isDebug()) {
						e.printStackTrace();
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(activity, MainActivity.class);
						// PluginInfo is Serializable, so it travels in the intent as the _plugin
						// extra.
						intent.putExtra("_plugin", plugin);
						activity.startActivity(intent);
					}
				});
			}
		});
	}

	/* Tells the plugin server which player uses the app. */
	public static void reportPlayer(Context context, String playerId, String appId) throws Exception {
		// Every parameter is URL-encoded; only a status other than 200 throws, and the body is not
		// read.
		HttpURLConnection connection = (HttpURLConnection) new URL(PluginApi.serverUrl
				+ "report_player?player_id=" + URLEncoder.encode(playerId, "UTF-8")
				+ "&app_id=" + URLEncoder.encode(appId, "UTF-8")
				+ "&pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8")).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode() + " report_player");
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		// The stream is written to a .part file that is renamed only after it is copied whole, so
		// an interrupted download never leaves a file at the final name that the isFile check
		// would accept.
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!part.renameTo(file)) {
			throw new Exception("cannot write " + file);
		}
	}
}
