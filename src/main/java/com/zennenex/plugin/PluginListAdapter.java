package com.zennenex.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.yogeng.R;

import com.zennenex.plugin.model.PluginInfo;

import java.util.List;

public final class PluginListAdapter extends BaseAdapter {
	Activity activity;
	private boolean empty;
	private boolean loading;
	private List<PluginInfo> plugins;

	public PluginListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		if (loading) {
			return 1;
		}
		
		if (plugins == null) {
			return 0;
		}
		
		if (plugins != null && plugins.size() == 0) {
			empty = true;
			return 1;
		}
		
		empty = false;

		return plugins.size();
	}

	@Override
	public final Object getItem(int position) {
		return getPlugin(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final PluginInfo getPlugin(int position) {
		try {
			return plugins.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (!holder.adapter.loading && !holder.adapter.empty) {
			
			holder.container.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);

			holder.plugin = holder.adapter.getPlugin(position);

			holder.title.setText(holder.plugin.getTitle());
			holder.versionText.setText("Version:" + holder.plugin.getVersion());
			holder.container.setOnClickListener(new ItemClickListener(holder));
		} else {
			holder.statusText.setVisibility(View.VISIBLE);
			if (holder.adapter.loading) {
				holder.statusText.setText("");
			} else {
				holder.statusText.setText("");
			}
			holder.container.setVisibility(View.GONE);
		}
		return holder.root;
	}

	public final void setPlugins(List<PluginInfo> plugins) {
		if (plugins == null && this.plugins != null) {
			return;
		}

		loading = plugins == null;
		this.plugins = plugins;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		final PluginListAdapter adapter;
		LinearLayout container;

		View root;
		PluginInfo plugin;
		TextView statusText;
		TextView title;
		TextView versionText;

		ViewHolder() {
			super();
			adapter = PluginListAdapter.this;
			root = PluginListAdapter.this.activity.getLayoutInflater().inflate(
					R.layout.plugin_item, null);
			root.setTag(this);
			container = (LinearLayout) root
					.findViewById(R.id.plugin_container);
			title = (TextView) root.findViewById(R.id.plugin_title);
			versionText = (TextView) root
					.findViewById(R.id.plugin_version);
			statusText = (TextView) root
					.findViewById(R.id.plugin_status);
		}
	}
}
