/*
 * Activity that builds a QQPayCallback object by class name through reflection and passes it this
 * activity with the intent from its launch and from each later intent. Failures are caught and
 * printed only in debug mode.
 */
package com.zalrivio.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrino.hotfix.util.DebugLog;

public class QQPayCallbackActivity extends Activity {
	private String pluginClassName = "com.zalrivio.android.qq.QQPayCallback";
	private Object pluginInstance = null;
	Class<?> pluginClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			DebugLog.debug("hotfix", "QQPayCallbackActivity onCreate");
			pluginClass = Class.forName(pluginClassName);
			pluginInstance = pluginClass.newInstance();
			pluginClass.getMethod("onCreate", Activity.class, Intent.class).invoke(pluginInstance, this, getIntent());
		} catch (Exception e) {
			if (DebugLog.isDebug())
				e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this intent instead of the one that first started the
		// activity.
		setIntent(intent);
		try {
			DebugLog.debug("hotfix", "QQPayCallbackActivity onNewIntent");
			pluginClass.getMethod("onNewIntent", Activity.class, Intent.class).invoke(pluginInstance, this, intent);
		} catch (Exception e) {
			if (DebugLog.isDebug())
				e.printStackTrace();
		}
	}
}
