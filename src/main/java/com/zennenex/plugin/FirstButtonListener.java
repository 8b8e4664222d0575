package com.zennenex.plugin;

import android.view.View;

final class FirstButtonListener implements View.OnClickListener {
	final LineFollower activity;

	FirstButtonListener(LineFollower activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			PluginLauncher.launch(activity.getApplicationContext(), "66666");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
