/*
 * A process-wide singleton holds a Context and turns implicit wzapp: intents into explicit intents
 * for plugin-hosting activities. setContext must run before resolveIntent or
 * PluginLoader.forPlugin, since both read the stored context. Intents that already have a
 * component, have no data, or use another scheme are returned unchanged.
 */
package com.zennenex.plugin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zennenex.plugin.app.loader.PluginLoader;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.model.ComponentInfo;
import com.zennenex.plugin.model.PluginInfo;

import java.util.Locale;

public final class PluginHost {
	private static PluginHost instance;

	private Context context;

	public synchronized static PluginHost getInstance() {
		if (instance == null) {
			instance = new PluginHost();
		}
		return instance;
	}

	public final Context getContext() {
		return this.context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final Intent resolveIntent(Intent intent) {
		if (intent.getComponent() != null) {
			return intent;
		}
		
		Uri uri = intent.getData();
		if (uri == null) {
			return intent;
		}
		
		String scheme = uri.getScheme();
		if (scheme == null || !"wzapp".equalsIgnoreCase(scheme)) {
			return intent;
		}

		PluginInfo plugin = null;
		if (intent.hasExtra("_plugin")) {
			plugin = (PluginInfo) intent.getExtras().get("_plugin");
		}
		if (plugin == null) {
			plugin = DatabaseManager.getInstance(context).getPluginDao().findByPackage(intent.getStringExtra("pkg"));
			if (plugin == null) {
				// A null result tells MyActivity to drop the launch.
				return null; // No such plugin found
			}
			intent.putExtra("_plugin", plugin);
		}

		String host = uri.getHost();
		// With no URI host, the intent keeps the attached plugin but gets no target class or
		// entry.
		if (TextUtils.isEmpty(host)) {
			return intent;
		}
		host = host.toLowerCase(Locale.US);

		// An explicit "_entry" is kept, and otherwise the plugin's default entry class is used.
		if (intent.hasExtra("_entry")) {
			intent.putExtra("_entry", intent.getExtras().getString("_entry"));
		} else {
			intent.putExtra("_entry", plugin.getEntry());
		}

		if (TextUtils.isEmpty(plugin.getApk())) {
			context.getClassLoader();
		} else {
			intent.putExtra("_apk", plugin.getApk());

			// The loader is built and cached ahead of the launch. If it can't be built, the intent
			// is returned without a target class.
			PluginLoader loader = PluginLoader.forPlugin(plugin);
			if (loader == null) {
				return intent;
			}
		}
		
		ComponentInfo component = DatabaseManager.getInstance(context).getShortcutDao().findByPluginId(
				plugin.getId() + "");
		// A shortcut component registered for the plugin takes priority and is started in a new
		// task. Otherwise orientation 0 picks PortraitActivity and any other value picks
		// LandActivity.
		if (component != null) {
			intent.setClassName(context, component.getClassName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			if (plugin.getOrientation() == 0) {
				intent.setClass(context, PortraitActivity.class);
			} else {
				intent.setClass(context, LandActivity.class);
			}
		}
		
		return intent;
	}
}
