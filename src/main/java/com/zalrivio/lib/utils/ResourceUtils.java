package com.zalrivio.lib.utils;

import com.zalrivio.lib.core.SdkConfig;

/**
 * Looks a resource up by name in a package, through the SDK's context; 0 when there is none.
 */
public final class ResourceUtils {

	public static int getIdentifier(String packageName, String type, String name) {
		return SdkConfig.getInstance().getContext().getResources().getIdentifier(name, type, packageName);
	}
}
