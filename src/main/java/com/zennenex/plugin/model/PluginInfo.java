package com.zennenex.plugin.model;

import java.io.Serializable;

/*
 * A plugin as the server gives it and table plugin keeps it.
 * An empty url means the entry is in the app itself (no APK to load).
 */
public class PluginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String packageName;
	private final String title;
	private final String url;
	private final int version;
	private final int orientation;
	private final String entry;
	private final String libDirName;
	private final int actionBarMode;

	public PluginInfo(int id, String packageName, String title, String url, int version,
			int orientation, String entry, String libDirName, int actionBarMode) {
		this.id = id;
		this.packageName = packageName;
		this.title = title;
		this.url = url;
		this.version = version;
		this.orientation = orientation;
		this.entry = entry;
		this.libDirName = libDirName;
		this.actionBarMode = actionBarMode;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public int getVersion() {
		return version;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getEntry() {
		return entry;
	}

	public String getLibDirName() {
		return libDirName;
	}

	public int getActionBarMode() {
		return actionBarMode;
	}

	/* Where the plugin APK is downloaded from. */
	public String getApk() {
		return url;
	}

	/* The APK's file name under the repo dir: the last part of the url. */
	public String getFileName() {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
