package com.zennenex.plugin;

import android.view.View;

import com.zennenex.plugin.util.PluginInstaller;

final class ItemClickListener implements View.OnClickListener {
	final PluginListAdapter.ViewHolder holder;

	ItemClickListener(PluginListAdapter.ViewHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		PluginInstaller.install(holder.adapter.activity, holder.plugin);
	}
}
