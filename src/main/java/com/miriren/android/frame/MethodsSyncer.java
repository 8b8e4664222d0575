/*
 * Manages the pay methods, which are the PluginContext entries from PaymentManager, against server
 * data, using the bits of each method's long flag. registerSupportedMethods ORs the flags of
 * enabled methods into supported_p_list, and mergeSupportedFlags adds default flags and checks
 * default_p_list against the result. RefreshTask downloads priorities and limits and stores them
 * encrypted; loadPriorityFlags and syncLimits then decrypt them and copy them onto the methods.
 * cachedConfig holds the last priority data, so later loads can skip prefs.
 */
package com.miriren.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivio.lib.core.BaseBean;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginEntry;
import com.zalrivio.lib.plugin.pay.PayChannelProvider;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.plugin.pay.PayProvider;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.StringCipher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付渠道列表管理
 * 
 *
 */
public final class MethodsSyncer {
	private static PriorityConfig cachedConfig;

	/**
	 * Key for both p_server_list and p_server_limit; RefreshTask encrypts with it, and the readers
	 * here decrypt with it.
	 */
	final static String serverListKey = "" + '0' + 'p' + '1' + 'l' + 'i' + 's'
			+ '@' + 't';

	public static long loadPriorityFlags(boolean force) {
		if (force == false && cachedConfig != null) {
			// The cached code is hex text; for example, "1f" returns 31.
			return Long.parseLong(cachedConfig.resultCode, 16);
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(PaymentManager.getInstance()
						.getApplicationContext());
		String result = prefs.getString("p_server_list", null);
		StringCipher sc = new StringCipher(serverListKey);
		result = sc.decrypt(result);

		if (result == null) {
			// A null decryption result returns 0 and leaves cachedConfig as it is.
			return 0;
		}

		try {
			JSONObject job = new JSONObject(result);
			// Expected shape: {"result": {"code": hex string, "priority": [ints]}}. A missing
			// priority array leaves priorities null, and applyPriorities skips a null list.
			job = job.getJSONObject("result");
			String code = job.optString("code");
			JSONArray array = job.optJSONArray("priority");
			ArrayList<Integer> intArray = null;
			if (array != null) {
				int count = array.length();
				intArray = new ArrayList<Integer>(count);
				for (int i = 0; i < count; i++) {
					intArray.add(array.getInt(i));
				}
			}
			cachedConfig = new PriorityConfig();
			cachedConfig.resultCode = code;
			cachedConfig.priorities = intArray;

			// Applied before the code is parsed, so the priorities take effect even if the hex
			// code then fails to parse and 0 is returned.
			applyPriorities(cachedConfig);

			return Long.parseLong(code, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static void refreshInBackground() {
		HttpClient2.getExecutor().execute(new RefreshTask());
	}

	/**
	 * Parses all priorities in {@code PriorityConfig}, and assigns them to
	 * corresponding methods in each {@code PluginContext}
	 */
	static void applyPriorities(PriorityConfig config) {
		if (config == null) {
			return;
		}

		// Cached even when the checks below reject its priorities.
		cachedConfig = config;

		ArrayList<Integer> priorities = config.priorities;

		if (priorities == null) {
			return;
		}

		// One entry for each bit of a long flag; a list of any other length is logged and ignored.
		if (priorities.size() != 64) {
			Log.e("MethodsSyncer",
					"priority is an array with length " + priorities.size());
			return;
		}

		boolean allZero = true;
		for (int i : priorities) {
			if (i != 0) {
				allZero = false;
				break;
			}
		}

		// An all-zero list is treated as no data, so the methods keep their existing priorities.
		if(allZero){
			if(FileUtil.debug){
				Log.i("MethodsSyncer", "priorities are all 0, ingore");
			}
			return;
		}

		Collection<PluginContext> methods = PaymentManager.getInstance()
				.getPlugins();

		for (PluginContext m : methods) {
			long flag = m.flag;
			// pos becomes the index of the flag's highest set bit. Flag 0x10 stops at pos 4 and
			// takes priorities[4], and 0xA stops at 3. A zero flag, or one with bit 63 set, runs
			// on to 63 and is rejected.
			int pos = 0;
			while (pos < 63) {
				long t = (flag >>> pos);
				if (t == 1) {
					break;
				}
				pos++;
			}
			if (pos == 63) {
				pos = -1;
			}

			if (pos == -1) {
				Log.e("MethodsSyncer",
						"unexpected flag=" + Long.toHexString(m.flag));
			} else {
				m.priority = priorities.get(pos);

				if (FileUtil.debug) {
					Log.i("MethodsSyncer", "assign priority " + m.priority
							+ " to method [" + m.pluginName + "]");
				}
			}
		}
	}

	static class PriorityConfig extends BaseBean {
		public String resultCode;
		public ArrayList<Integer> priorities;

		private PriorityConfig() {

		}
	}

	/**
	 * Parses the day/month limits from the server result and assigns them to
	 * the matching methods
	 */
	private static void applyLimits(String result) {
		// Keyed by flag, so a later entry with the same id replaces an earlier one.
		HashMap<Long, LimitEntry> map = new HashMap<Long, LimitEntry>();

		if (result != null) {
			try {
				JSONObject job = new JSONObject(result);
				// Expected shape: {"result": [{"id", "day_amount", "month_amount"}]}. The first
				// two characters of id are skipped and the rest is read as hex; for example,
				// "0x40" gives flag 64.
				JSONArray array = job.getJSONArray("result");
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String id = obj.optString("id");
					double ddMoneyLimit = obj.getDouble("day_amount");
					double mmMoneyLimit = obj.getDouble("month_amount");
					LimitEntry item = new LimitEntry();
					item.methodFlag = Long.valueOf(id.substring(2), 16);
					item.dayLimit = (float) ddMoneyLimit;
					item.monthLimit = (float) mmMoneyLimit;

					map.put(item.methodFlag, item);
				}

			} catch (Exception e) {
				// A bad entry stops the loop, but entries parsed before it are still applied
				// below.
				if (FileUtil.debug) {
					e.printStackTrace();
				}
			}
		}

		Set<Map.Entry<Long, LimitEntry>> entries = map.entrySet();
		for (Map.Entry<Long, LimitEntry> entry : entries) {
			LimitEntry e = entry.getValue();

			Collection<PluginContext> methods = PaymentManager.getInstance()
					.getPlugins();

			for (PluginContext m : methods) {
				// A match needs the exact flag, not just a shared bit, and both limits must be
				// positive; otherwise the method keeps its current limits.
				if (m.flag == e.methodFlag) {
					if (e.dayLimit > 0 && e.monthLimit > 0) {

						m.limitDay = e.dayLimit;
						m.limitMonth = e.monthLimit;

						if (FileUtil.debug) {
							Log.i("MethodsSyncer", "reassign limit, day="
									+ e.dayLimit + ", month=" + e.monthLimit
									+ ", method=" + m.pluginName);
						}
					}
				}
			}
		}
	}

	private static final class LimitEntry {
		long methodFlag;
		float dayLimit;
		float monthLimit;

		private LimitEntry() {
		}
	}

	public static void syncLimits(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		StringCipher sc = new StringCipher(serverListKey);

		// A null decryption result leaves the limits of every method unchanged.
		String result = sc.decrypt(prefs.getString("p_server_limit", null));

		applyLimits(result);
	}

	public static void registerSupportedMethods() {
		ArrayList<PluginContext> methods = PaymentManager.getInstance()
				.getPlugins();

		Map<String, String> dynamicBuildIn = new HashMap<String, String>();

		Map<String, PluginContext> outPayChannel = new HashMap<String, PluginContext>();

		outPayChannel.clear();
		long l = 0;

		for (PluginContext pc : methods) {
			
			PluginManager pluginManager = PluginManager.getInstance(null);
			PluginEntry plugin = pluginManager.getPlugin(pc.pluginName);

			// A missing plugin entry or a failed cast throws here, and only that method is
			// skipped. If only the PayPluginBase cast fails, the method has already been counted.
			try {
				PayProvider pp = (PayProvider) plugin.get();
				Log.d("devtest", pc.pluginName + "," + pc.isEnabled + ","
						+ pp.isEnabled());
				if (pc.isEnabled == true && pp.isEnabled()) {
					LogUtils.debug("MethodsSyncer", "local support methodId:"+pc.methodId+"|methodName:"+pc.description);
					String key = String.valueOf(pc.methodId);
					// The first enabled method with a given methodId wins; later duplicates still
					// add their flag bits.
					if(!outPayChannel.containsKey(key)){
						outPayChannel.put(key, pc);
					}
					l = l | pc.flag;
					LogUtils.debug("MethodsSyncer", pc.pluginName + "is enable");

					PayPluginBase base = (PayPluginBase) pp;

					String cm = base.getPayChannelId();
					if (!TextUtils.isEmpty(cm)) {
						// Example: plugin "pay_cm" with channel id "X" puts occm = X into p_meta.
						dynamicBuildIn.put("oc" + pc.pluginName.replace("pay_", ""),
								cm);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		{
			Object meta = SdkConfig.getInstance().get("p_meta");
			if (meta == null) {
				// p_meta is merged rather than replaced, so keys from earlier calls or from other
				// code stay.
				meta = new HashMap<String, String>();
			}
			((Map<String, String>) meta).putAll(dynamicBuildIn);

			SdkConfig.getInstance().put("p_meta", meta);
		}

		// If no method is enabled, the call aborts with a RuntimeException before anything is
		// stored under the supported-list keys.
		if (l == 0 || outPayChannel == null || outPayChannel.size() == 0) {
			throw new RuntimeException("is enable supported_p_list = " + 0);
		}

		if (FileUtil.debug) {
			Log.d("MethodsSyncer",
					"is enable supported_p_list = " + Long.toHexString(l));
		}

		if (outPayChannel.size() == 0) {
			Log.i("MethodsSyncer", "no support mrthod");
		}

		SdkConfig.getInstance().put("local_supported_dsky_p_list",
				outPayChannel);
		SdkConfig.getInstance().put("supported_p_list", (Long) l);
	}

	public static void mergeSupportedFlags(long defaultFlags) {
		// Needs registerSupportedMethods to have stored supported_p_list first; a missing value
		// fails on unboxing.
		long old = (Long) SdkConfig.getInstance().get("supported_p_list");

		long newSupportedFlags = old | defaultFlags;
		SdkConfig.getInstance().put("supported_p_list",
				(Long) newSupportedFlags);

		String defaultPListString = SdkConfig.getInstance().getString(
				"default_p_list");
		// Every bit of default_p_list must be supported. With supported 0x6 and default 0x5, 0x6 &
		// 0x5 = 0x4, which is not 0x5, so bit 0x1 is logged as missing and the call throws.
		if (!defaultPListString.equals("")) {
			long defaultPList = Long.parseLong(defaultPListString, 16);
			if ((newSupportedFlags & defaultPList) != defaultPList) {
				Log.e("MethodsSyncer",
						"supported_p_list="
								+ Long.toHexString(newSupportedFlags)
								+ ", default_p_list=" + defaultPListString);
				Log.e("MethodsSyncer",
						"["
								+ Long.toHexString(~newSupportedFlags
										& defaultPList)
								+ "] not supported, but they exist in default_p_list");
				throw new RuntimeException(
						"invalid 'default_p_list', see error logs above");
			}
		}
	}

	static String getCmPayChannel() {
		String payChannel = "";

		try {
			PluginManager pluginManager = PluginManager.getInstance(null);
			PayChannelProvider payChannelProvider = (PayChannelProvider) pluginManager
					.getInitializedPlugin("pay_cm");
			// Any failure, including an absent pay_cm plugin or one that is not a provider,
			// returns the empty string.
			payChannel = payChannelProvider.getPayChannelId();
		} catch (Exception e) {

		}
		return payChannel;
	}

	/**
	 * Fetches the server's method priorities and limits (app/payMethods, form appId) and keeps
	 * them, encrypted, as prefs p_server_list and p_server_limit; then applies them.
	 */
	static final class RefreshTask implements Runnable {

		@Override
		public void run() {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appId", SdkConfig.getInstance().getString("appId"));
			HttpClient2.request("POST", "app/payMethods", params, 0, null, new RequestCallback2() {
				@Override
				public void onSuccess(Object object) {
					try {
						// Both parts are written in one commit before reloading, because
						// loadPriorityFlags and syncLimits read them back from prefs. A reply that
						// lacks list or limit stores nothing.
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

				// A failed request is dropped with no retry, and the stored data stays in use.
				@Override
				public void onFail(RequestError error) {
				}
			});
		}
	}
}
