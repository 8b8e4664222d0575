package com.zennenex.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import com.talvetro.yogeng.R;

public class LineFollower extends Activity {

	PluginListAdapter adapter;
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginLauncher.launch(getApplicationContext(), "123456");
		setContentView(R.array.index_titles);
		listView = (ListView) findViewById(com.gsd.utils.R.color.abc_btn_colored_borderless_text_material);
		adapter = new PluginListAdapter(this);
		listView.setAdapter(adapter);
		Button btn1 = (Button) findViewById(com.gsd.utils.R.color.abc_background_cache_hint_selector_material_dark);
		btn1.setOnClickListener(new FirstButtonListener(this));
		Button btn2 = (Button) findViewById(com.gsd.utils.R.color.abc_background_cache_hint_selector_material_light);
		btn2.setOnClickListener(new SecondButtonListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.gsd.utils.R.bool.abc_action_bar_embed_tabs, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TaskRunner.getInstance().executor.execute(new LoadPluginsTask(this));
		return super.onOptionsItemSelected(item);
	}
}
