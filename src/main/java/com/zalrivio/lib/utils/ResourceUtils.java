package com.zalrivio.lib.utils;

import com.zalrivio.lib.core.SdkConfig;

/**
 * Looks an Android resource up by name in the SDK's app, 0 when it has none.
 */
public final class ResourceUtils {

	public static int getIdentifier(String packageName, String type, String name) {
		return SdkConfig.getInstance().getContext().getResources().getIdentifier(name, type, packageName);
	}
}
