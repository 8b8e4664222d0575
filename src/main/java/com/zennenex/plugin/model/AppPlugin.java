/*
 * An immutable assignment of a plugin to an app, built by PluginApi from the server's JSON and
 * saved by its DAO; any field the server leaves out arrives here as 0.
 */
package com.zennenex.plugin.model;

/*
 * A plugin that the server assigns to an app (table app_plugin).
 */
public class AppPlugin {
	private final int id;
	private final int appId;
	private final int pluginId;
	private final int tag;
	private final int forceUpdate;
	private final int downType;
	private final int start;
	private final long startTime;
	private final long endTime;

	public AppPlugin(int id, int appId, int pluginId, int tag, int forceUpdate, int downType,
			int start, long startTime, long endTime) {
		this.id = id;
		this.appId = appId;
		this.pluginId = pluginId;
		this.tag = tag;
		this.forceUpdate = forceUpdate;
		this.downType = downType;
		this.start = start;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public int getAppId() {
		return appId;
	}

	public int getPluginId() {
		return pluginId;
	}

	public int getTag() {
		return tag;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public int getDownType() {
		return downType;
	}

	/**
	 * Despite the name, this returns the stored int, which PluginApi fills from the is_start
	 * field.
	 */
	public int isStart() {
		return start;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
