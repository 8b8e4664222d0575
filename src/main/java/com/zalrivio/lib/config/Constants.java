package com.zalrivio.lib.config;

/**
 * The SDK's build settings: DEPLOY_TYPE 3 and 4 are the test deployments; DEBUG logs the pay
 * callback urls.
 */
public final class Constants {
	public static int DEPLOY_TYPE = 0;
	public static boolean DEBUG = false;
}
