package com.zalrivio.lib.count;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.SdkConfig;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the pay events ("action|product|method") that EventReporter makes and uploads them to the
 * pay server (POST app/countEvent): each new event goes up with those still unsent and with the
 * event's upload_params_map. A failed upload puts its events back for the next one.
 */
public final class CountStore {
	private static CountStore instance;
	private final List<String> pending = new ArrayList<String>();
	private final Map<String, List<String>> sending = new HashMap<String, List<String>>();
	private int uploads;

	public static synchronized CountStore getInstance(Context context) {
		if (instance == null) {
			instance = new CountStore();
		}
		return instance;
	}

	public synchronized void addEvent(String event) {
		if (event == null || event.length() == 0) {
			return;
		}
		pending.add(event);
		String key = String.valueOf(++uploads);
		List<String> batch = new ArrayList<String>(pending);
		pending.clear();
		sending.put(key, batch);

		HashMap<String, Object> params = new HashMap<String, Object>();
		Object eventParams = SdkConfig.getInstance().get("upload_params_map");
		if (eventParams instanceof Map) {
			params.putAll((Map<String, Object>) eventParams);
		}
		try {
			params.put("appId", URLEncoder.encode(SdkConfig.getInstance().getString("appId"), "UTF-8"));
			params.put("uid", URLEncoder.encode(SdkConfig.getInstance().getString("uid"), "UTF-8"));
			params.put("events", URLEncoder.encode(android.text.TextUtils.join("\n", batch), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		HttpClient2.request("POST", "app/countEvent", params, 1048577, null, new UploadCallback(this, key));
	}

	/** The batch has arrived. */
	synchronized void onUploadSuccess(String key) {
		sending.remove(key);
	}

	/** The batch goes back to the front of the unsent events. */
	synchronized void onUploadFailed(String key) {
		List<String> batch = sending.remove(key);
		if (batch != null) {
			pending.addAll(0, batch);
		}
	}
}
