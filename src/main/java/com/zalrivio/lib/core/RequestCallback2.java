package com.zalrivio.lib.core;

/**
 * Receives the outcome of an HttpClient2 request, on the main thread.
 */
public interface RequestCallback2 {
	void onSuccess(Object object);

	void onFail(RequestError error);
}
