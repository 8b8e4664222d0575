package com.zennenex.plugin.model;

/*
 * The activity of a plugin shortcut (table shortcut).
 */
public class ComponentInfo {
	private final String className;

	public ComponentInfo(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
