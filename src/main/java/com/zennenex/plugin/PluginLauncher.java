package com.zennenex.plugin;

import android.content.Context;

import com.telrino.hotfix.util.TaskExecutor;

public class PluginLauncher {
	
	public static void launch(Context context, String playerId) {
		TaskExecutor.getInstance().execute(new ReportPlayerTask(context, playerId));
	}
}
