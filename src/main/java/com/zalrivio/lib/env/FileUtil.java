package com.zalrivio.lib.env;

/**
 * The SDK's file and log settings, set when SdkConfig gets its context.
 */
public final class FileUtil {
	/** the SDK's cache folder, which holds basic_config.properties */
	public static String dgc_cache;
	/** LogUtils writes only when this is true */
	public static boolean debug;
}
