package com.zalrivio.lib.utils;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.plugin.PluginEntry;
import com.zalrivio.lib.plugin.PluginInfo;
import com.zalrivio.lib.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay plugins offered by the server: reads its list (a JSON array of {flag, label, className,
 * url}), fetches from the pay server each plugin that the registry lacks, and registers it once
 * fetched. The plugin's class must be in the app: a fetched file is not loaded as code.
 */
public final class DynamicUtils {
	private final List<PluginInfo> offered = new ArrayList<PluginInfo>();

	static void registerFetched(PluginInfo plugin, String name) {
		PluginManager.getInstance(null).register(new PluginEntry(name, plugin.label, plugin.className, true));
	}

	void readList(String list) {
		offered.clear();
		try {
			JSONArray array = new JSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PluginInfo plugin = new PluginInfo();
				plugin.flag = item.getString("flag");
				plugin.label = item.optString("label");
				plugin.className = item.getString("className");
				plugin.url = item.getString("url");
				offered.add(plugin);
			}
		} catch (Exception e) {
			LogUtils.error("DynamicUtils", "plugin list: " + e);
		}
	}

	void fetchMissing() {
		for (PluginInfo plugin : offered) {
			if (!PluginManager.getInstance(null).isPluginSupported(plugin.flag)) {
				HttpClient2.request("GET", plugin.url, null, 1048577, null,
						new PluginDownloadCallback(this, System.currentTimeMillis(), plugin, plugin.flag));
			}
		}
	}
}
