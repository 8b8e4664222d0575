/*
 * Keeps one lazily created, shared store of named values and the SDK's application context. Values
 * go in through put and come out raw through get and its aliases, or as text through getString and
 * its aliases, where null reads as "". The first getInstance(Context) call that brings a non-null
 * context while none is set starts the SDK: it keeps the application context, sets FileUtil's
 * debug flag and cache folder, then starts PayBasicConfig and EventReporter. Later contexts are
 * ignored.
 */
package com.zalrivio.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.utils.PayBasicConfig;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings and session values (appId, appKey, uid, channel_id, game_type, ...), which
 * the host puts in. The first context given starts the SDK: its cache folder, logs, stored
 * settings and event reports.
 */
public final class SdkConfig {
	private static SdkConfig instance;
	/**
	 * Synchronized because HttpClient2 puts response_string from its pool threads while other
	 * threads read.
	 */
	private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());
	private Context context;
	private Activity currentActivity;

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public static synchronized SdkConfig getInstance(Context context) {
		SdkConfig config = getInstance();
		// The null check on config.context makes start run at most once, and both getInstance
		// methods lock the class, so two threads cannot both start it.
		if (context != null && config.context == null) {
			config.start(context.getApplicationContext());
		}
		return config;
	}

	private void start(Context app) {
		context = app;
		FileUtil.debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		File cache = new File(app.getCacheDir(), "dgc_cache");
		cache.mkdirs();
		FileUtil.dgc_cache = cache.getPath();
		PayBasicConfig.init(app);
		EventReporter.init(app);
	}

	public Context getContext() {
		return context;
	}

	public Context getApplicationContext() {
		return context;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public Object getObject(String key) {
		return get(key);
	}

	public Object getSessionValue(String key) {
		return get(key);
	}

	public Object getProperty(String key) {
		return get(key);
	}

	/** The value as text, "" when there is none. */
	public String getString(String key) {
		Object value = get(key);
		// A stored 5 reads as "5"; a stored null and an absent key both read as "".
		return value == null ? "" : String.valueOf(value);
	}

	public String getStringValue(String key) {
		return getString(key);
	}

	public String getConfig(String key) {
		return getString(key);
	}

	public String getConfigValue(String key) {
		return getString(key);
	}

	/** A map value (e.g. a config that the server sent), or null. */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getConfigMap(String key) {
		Object value = get(key);
		// A HashMap or subclass passes, while any other Map such as a TreeMap yields null; the
		// entries' types are not checked.
		return value instanceof HashMap ? (HashMap<String, String>) value : null;
	}

	public String getChannelId() {
		return getString("channel_id");
	}

	public String getSdkVersion() {
		return getString("sdk_version");
	}
}
