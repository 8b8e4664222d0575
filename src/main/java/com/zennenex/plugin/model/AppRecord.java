/*
 * An immutable row for the host app. PluginApi saves one with id 0, the app id, the package name,
 * the current time, the version name, no channel and userNew 0. No getter reads id or userNew.
 */
package com.zennenex.plugin.model;

/*
 * The host app as table _app keeps it.
 */
public class AppRecord {
	private final int id;
	private final String appId;
	private final String packageName;
	private final long createTime;
	private final String version;
	private final String channel;
	private final long userNew;

	public AppRecord(int id, String appId, String packageName, long createTime, String version,
			String channel, long userNew) {
		this.id = id;
		this.appId = appId;
		this.packageName = packageName;
		this.createTime = createTime;
		this.version = version;
		this.channel = channel;
		this.userNew = userNew;
	}

	public String getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getVersion() {
		return version;
	}

	public String getChannel() {
		return channel;
	}
}
