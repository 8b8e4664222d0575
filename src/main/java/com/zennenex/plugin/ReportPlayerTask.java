package com.zennenex.plugin;

import android.content.Context;
import android.content.Intent;

import com.zennenex.plugin.model.AppRecord;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.util.DebugUtils;
import com.zennenex.plugin.util.PluginInstaller;

final class ReportPlayerTask implements Runnable {
	private final Context context;
	private final String playerId;
	
	ReportPlayerTask(Context context, String playerId) {
		this.context = context;
		this.playerId = playerId;
	}
	
	@Override
	public final void run() {
		try {
			AppRecord app = DatabaseManager.getInstance(context).getAppDao()
					.findByPackageName(context.getPackageName());
			
			if(app != null && app.getAppId() != null) {
				PluginInstaller.reportPlayer(context, playerId, app.getAppId());
			}
			
		} catch (Exception e) {
			try {
				if (DebugUtils.isDebug()) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				// the broadcast is skipped when the debug check itself fails
				if(DebugUtils.isDebug()) {
					e1.printStackTrace();
				}
				return;
			}
		}
		
		try {
			Intent intent = new Intent("");
			intent.putExtra("pkg", context.getPackageName());
			intent.putExtra("playerid", playerId);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			if(DebugUtils.isDebug()) {
				e.printStackTrace();
			}
		}
	}
}
