package com.zennenex.plugin;

import android.widget.Toast;

import com.zennenex.plugin.model.AppPlugin;
import com.zennenex.plugin.model.PluginInfo;
import com.zennenex.plugin.api.PluginApi;

import java.util.List;

final class LoadPluginsTask implements Runnable {
	final LineFollower activity;

	LoadPluginsTask(LineFollower activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        try {
			List<AppPlugin> plugins = (new PluginApi(activity.getApplicationContext()))
					.getAppPlugins("0", "10387",
							activity.getApplicationContext());
			String pluginIds = "";
			for (int i = 0; i < plugins.size(); i++) {
				if (pluginIds != null && !pluginIds.equals("")) {
					pluginIds += "," + plugins.get(i).getPluginId();
				} else {
					pluginIds += plugins.get(i).getPluginId();
				}
			}

			if (pluginIds == null || pluginIds.equals("")) {
				Toast.makeText(activity.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			List<PluginInfo> pluginInfos = (new PluginApi(activity.getApplicationContext()))
					.getPluginInfos(pluginIds,
							activity.getApplicationContext());

			activity.runOnUiThread(new ShowPluginsTask(this, pluginInfos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
