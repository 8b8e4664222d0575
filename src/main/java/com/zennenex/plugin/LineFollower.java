package com.zennenex.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import com.talvetro.yogeng.R;
import com.telrino.hotfix.util.TaskExecutor;

public class LineFollower extends Activity {

	PluginListAdapter adapter;
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginLauncher.launch(getApplicationContext(), "123456");
		setContentView(R.layout.plugin_list);
		listView = (ListView) findViewById(R.id.plugin_list);
		adapter = new PluginListAdapter(this);
		listView.setAdapter(adapter);
		Button reportButton = findViewById(R.id.report_button);
		reportButton.setOnClickListener(new FirstButtonListener(this));
		Button clearButton = findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new SecondButtonListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.plugin_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TaskExecutor.getInstance().executor.execute(new LoadPluginsTask(this));
		return super.onOptionsItemSelected(item);
	}
}
