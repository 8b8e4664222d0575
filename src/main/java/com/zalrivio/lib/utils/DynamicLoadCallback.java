package com.zalrivio.lib.utils;

import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;

/**
 * Handles the list response for its DynamicUtils owner: on success it passes the response text to
 * readList and then calls fetchMissing, in that order; failures are only logged.
 */
class DynamicLoadCallback implements RequestCallback2 {

	DynamicLoadCallback(DynamicUtils dynamicUtils) {
		owner = dynamicUtils;
	}

	public void onSuccess(Object obj) {
		LogUtils.info("DynamicUtils", " " + obj.toString());
		owner.readList(obj.toString());
		owner.fetchMissing();
	}

	public void onFail(RequestError error) {
		LogUtils.info("DynamicUtils", "error " + error.toString());
	}

	final DynamicUtils owner;
}
