package com.miriren.android.frame;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.model.SignedResponse;

import java.util.HashMap;

/**
 * Asks the pay server for the e-wallet promo config (app/getActivities, a signed {appId, uid}).
 */
public final class ActivitiesRequester {
	private static ActivitiesRequester instance;

	public static synchronized ActivitiesRequester getInstance() {
		if (instance == null) {
			instance = new ActivitiesRequester();
		}
		return instance;
	}

	public void requestActivities(HashMap<String, Object> params, RequestCallback2 callback) {
		HttpClient2.request("POST", "app/getActivities", params, 0, SignedResponse.class, callback);
	}
}
