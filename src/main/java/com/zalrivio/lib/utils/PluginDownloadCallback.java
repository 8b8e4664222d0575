package com.zalrivio.lib.utils;

import com.zalrivio.lib.plugin.PluginInfo;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;

/**
 * Tracks one plugin download: records its start time, and on success logs elapsed milliseconds and
 * registers the plugin and its name through DynamicUtils.registerFetched; failure only logs.
 */
class PluginDownloadCallback implements RequestCallback2 {

	PluginDownloadCallback(DynamicUtils dynamicUtils, long startTime, PluginInfo plugin, String pluginName) {
		owner = dynamicUtils;
		// Expected in System.currentTimeMillis units, since the elapsed time is computed against
		// that clock.
		this.startTime = startTime;
		this.plugin = plugin;
		this.pluginName = pluginName;
	}

	public void onSuccess(Object obj) {
		LogUtils.info("DynamicUtils", "支付插件下载成功 time = " + (System.currentTimeMillis() - startTime));
		DynamicUtils.registerFetched(plugin, pluginName);
	}

	public void onFail(RequestError requesterror) {
		LogUtils.info("DynamicUtils", "支付插件下载失败");
	}

	final DynamicUtils owner;
	final long startTime;
	final PluginInfo plugin;
	final String pluginName;
}
