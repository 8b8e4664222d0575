package com.zalrivio.lib.plugin;

import java.lang.reflect.Constructor;

/**
 * 插件入口: one plugin of the registry file ixlavik_plugins.xml. The plugin is created on first
 * use, through its class's own static getInstance() where it has one, so the registry and the
 * plugin's callers share one object.
 */
public class PluginEntry {
	public final String flag;
	public final String payLabel;
	public final boolean active;
	private final String className;
	private PluginBase instance;

	public PluginEntry(String flag, String payLabel, String className, boolean active) {
		this.flag = flag;
		this.payLabel = payLabel;
		this.className = className;
		this.active = active;
	}

	public synchronized PluginBase getInstance() {
		if (instance == null) {
			try {
				Class<?> type = Class.forName(className);
				try {
					instance = (PluginBase) type.getMethod("getInstance").invoke(null);
				} catch (NoSuchMethodException e) {
					Constructor<?> constructor = type.getDeclaredConstructor();
					constructor.setAccessible(true);
					instance = (PluginBase) constructor.newInstance();
				}
			} catch (Exception e) {
				throw new RuntimeException("plugin [" + flag + "] cannot be created: " + className, e);
			}
		}
		return instance;
	}

	public PluginBase get() {
		return getInstance();
	}
}
