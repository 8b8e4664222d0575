/*
 * Base activity that passes each startActivityForResult and startActivityFromFragment intent
 * through PluginHost.resolveIntent. A null result cancels the launch and reports nothing.
 */
package com.zennenex.plugin.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

public class MyActivity extends Activity {
	public Intent resolveIntent(Intent intent) {
		// The context is set on every call because PluginHost uses it for database lookups and
		// class targets.
		PluginHost.getInstance().setContext(getApplicationContext());
		return PluginHost.getInstance().resolveIntent(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent resolved = resolveIntent(intent);
		if (resolved == null) {
			return;
		}
		super.startActivityForResult(resolved, requestCode);
	}
	
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
		Intent resolved = resolveIntent(intent);
		if (resolved == null) {
			return;
		}
		super.startActivityFromFragment(fragment, resolved, requestCode, options);
	}
}
