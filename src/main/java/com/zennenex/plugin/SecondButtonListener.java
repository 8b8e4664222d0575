package com.zennenex.plugin;

import android.view.View;

import com.zennenex.plugin.util.FileUtils;

final class SecondButtonListener implements View.OnClickListener {
	final LineFollower activity;

	SecondButtonListener(LineFollower activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		FileUtils.clear(activity.getApplicationContext());
	}
}
