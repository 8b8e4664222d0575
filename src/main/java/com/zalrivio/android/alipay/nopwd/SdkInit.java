package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.core.SdkConfig;

/**
 * Makes sure the SDK has started before an order, from the current Activity.
 */
final class SdkInit {

	static void init() {
		SdkConfig.getInstance(SdkConfig.getInstance().getCurrentActivity());
	}
}
