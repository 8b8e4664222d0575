package com.zennenex.plugin;

import java.util.List;

final class ShowPluginsTask implements Runnable {
	final LoadPluginsTask loadTask;
	
	private final List plugins;

	ShowPluginsTask(LoadPluginsTask loadTask, List plugins) {
		this.loadTask = loadTask;
		this.plugins = plugins;
	}

	@Override
	public final void run() {
		loadTask.activity.adapter.setPlugins(plugins);
	}
}
