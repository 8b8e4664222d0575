package com.zennenex.plugin.util;

public final class DebugUtils {
	// the host turns it on to get the plugin framework's stack traces
	public static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}
