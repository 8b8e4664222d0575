/*
 * Fetches the app's plugin assignments and the plugin descriptions from the plugin server as JSON
 * arrays, and turns each element into a model object. getAppPlugins also saves an AppRecord for
 * the host app and each assignment through DatabaseManager. Both requests go through get, which
 * appends a relative path and query to serverUrl, so serverUrl must be set first.
 */
package com.zennenex.plugin.api;

import android.content.Context;

import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.model.AppPlugin;
import com.zennenex.plugin.model.AppRecord;
import com.zennenex.plugin.model.PluginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PluginApi {
	// the plugin server (ends with "/"); the host sets it before the first call
	public static String serverUrl = "";

	private final Context context;

	public PluginApi(Context context) {
		this.context = context;
	}

	/*
	 * The plugins the server assigns to the app. The app and its plugins are kept in the
	 * database, so later calls (reportPlayer) know the app id.
	 */
	public List<AppPlugin> getAppPlugins(String tag, String appId, Context context) throws Exception {
		// The reply is parsed before anything is saved, so a failed request or a body that is not
		// a JSON array throws and nothing is written.
		JSONArray array = new JSONArray(get("app_plugins?tag=" + URLEncoder.encode(tag, "UTF-8")
				+ "&app_id=" + URLEncoder.encode(appId, "UTF-8")));
		DatabaseManager manager = DatabaseManager.getInstance(this.context);
		// The record gets id 0, no channel and userNew 0; its version name is read from the
		// installed package.
		manager.getAppDao().save(new AppRecord(0, appId, context.getPackageName(),
				System.currentTimeMillis(), context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName, null, 0));

		List<AppPlugin> plugins = new ArrayList<AppPlugin>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// optInt and optLong give 0 for a missing or non-numeric field, so absent fields
			// become 0 instead of failing.
			AppPlugin plugin = new AppPlugin(o.optInt("id"), o.optInt("app_id"),
					o.optInt("plugin_id"), o.optInt("tag"), o.optInt("force_update"),
					o.optInt("down_type"), o.optInt("is_start"), o.optLong("start_time"),
					o.optLong("end_time"));
			// Each assignment is saved as it is read, so an exception on a later element leaves
			// the earlier ones saved.
			manager.getAppPluginDao().save(plugin);
			plugins.add(plugin);
		}
		return plugins;
	}

	/* The plugins of the given ids (comma-separated). */
	public List<PluginInfo> getPluginInfos(String ids, Context context) throws Exception {
		JSONArray array = new JSONArray(get("plugins?ids=" + URLEncoder.encode(ids, "UTF-8")));
		List<PluginInfo> plugins = new ArrayList<PluginInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			plugins.add(new PluginInfo(o.optInt("id"), o.optString("pkg"), o.optString("title"),
					o.optString("url"), o.optInt("version"), o.optInt("orientation"),
					o.optString("entry"), o.optString("lib_dir"), o.optInt("action_bar_mode")));
		}
		return plugins;
	}

	/**
	 * Any status but 200 throws with the code and path; the body is read whole and decoded as
	 * UTF-8, and the connection is disconnected on every path.
	 */
	private static String get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode() + " " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
