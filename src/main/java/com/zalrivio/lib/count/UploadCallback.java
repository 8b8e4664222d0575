/*
 * Hands the result of an upload request back to a CountStore, tagged with the key it was made for,
 * so the store can settle that one upload.
 */
package com.zalrivio.lib.count;

import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.utils.LogUtils;

/**
 * Passes one upload's outcome, with its key, to the store.
 */
class UploadCallback implements RequestCallback2 {

	/**
	 * Both fields are set once in the constructor, so each callback instance serves a single key.
	 */
	final CountStore store;
	final String key;

	UploadCallback(CountStore s, String k) {
		store = s;
		key = k;
	}

	@Override
	public void onSuccess(Object data) {
		LogUtils.debug("CountStore", "uploadData onSuccess:" + data);
		store.onUploadSuccess(key);
	}

	@Override
	public void onFail(RequestError err) {
		LogUtils.error("CountStore", "uploadData fail");
		store.onUploadFailed(key);
	}
}
