package com.zalrivio.lib.config;

/**
 * The pay server: HttpClient2 puts its paths after baseUrl (ends with "/"). The host sets it.
 */
public final class ServerConfig {
	public static String baseUrl = "";
}
