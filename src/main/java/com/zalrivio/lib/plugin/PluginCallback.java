/*
 * Single-method callback through which a plugin hands back its PluginResult2.
 */
package com.zalrivio.lib.plugin;

public interface PluginCallback {
	/**
	 * 接收处理插件结果
	 * 
	 * @param pluginResult
	 */
	void onHandlePluginResult(PluginResult2 pluginResult);
}
