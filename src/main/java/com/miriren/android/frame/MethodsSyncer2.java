package com.miriren.android.frame;

import android.preference.PreferenceManager;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.StringCipher;

import java.util.HashMap;

/**
 * Fetches the server's method priorities and limits (app/payMethods, form appId) and keeps
 * them, encrypted, as prefs p_server_list and p_server_limit; then applies them.
 */
final class MethodsSyncer2 implements Runnable {

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", SdkConfig.getInstance().getString("appId"));
		HttpClient2.request("POST", "app/payMethods", params, 0, null, new RequestCallback2() {
			@Override
			public void onSuccess(Object object) {
				try {
					org.json.JSONObject reply = new org.json.JSONObject((String) object);
					StringCipher cipher = new StringCipher(MethodsSyncer.serverListKey);
					PreferenceManager.getDefaultSharedPreferences(PaymentManager.getInstance().getApplicationContext())
							.edit()
							.putString("p_server_list", cipher.encrypt(reply.getJSONObject("list").toString()))
							.putString("p_server_limit", cipher.encrypt(reply.getJSONObject("limit").toString()))
							.commit();
					MethodsSyncer.loadPriorityFlags(true);
					MethodsSyncer.syncLimits(PaymentManager.getInstance().getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(RequestError error) {
			}
		});
	}
}
