package com.zalrivio.lib.plugin;

/**
 * A pay plugin that the server offers for download: its flag, pay label, class and the path of
 * its file on the pay server.
 */
public class PluginInfo {
	public String flag;
	public String label;
	public String className;
	public String url;
}
