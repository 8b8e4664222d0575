/*
 * Shows a plugin's Fragment full screen. onCreate finds the PluginInfo from the intent (a parceled
 * "_plugin" extra, else a database lookup by "pid" or "pkg"), picks the entry class name, gets a
 * PluginLoader, then creates the entry class through getClassLoader and places it in a
 * FrameLayout. Once plugin and pluginLoader are set, the overridden getClassLoader, getAssets,
 * getPackageCodePath and getApplicationInfo point class lookup, assets and native libraries at the
 * plugin's files under the app's files directory. A failure shows centered error text with a
 * numeric code instead of the fragment.
 */
package com.zennenex.plugin.app;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennenex.plugin.app.loader.PluginLoader;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.model.PluginInfo;
import com.zennenex.plugin.util.FileUtils;

import java.lang.reflect.Method;

public class MainActivity extends MyActivity {
	private FrameLayout container;
	private PluginLoader pluginLoader;

	private PluginInfo plugin;
	private String entryPoint;
	private boolean pluginLoaded;
	private AssetManager assetManager;
	private Resources resources;
	private Resources.Theme theme;
	Fragment fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// errcode values: 201 means no plugin was found, 202 no entry class, 210 no loader could
		// be built, and 211 (set later) means the entry class could not be created.
		boolean hasErr = false;
		int errcode = 0;
		
		PluginHost.getInstance().setContext(getApplicationContext());
		
		Intent intent = this.getIntent();
		// A parceled plugin from PluginHost.resolveIntent or resolveIntent below takes priority
		// over the pid and pkg lookups.
		plugin = (PluginInfo) intent.getExtras().get("_plugin");
		if (plugin == null) {
			int pid = intent.getExtras().getInt("pid", 0);
			if (pid > 0) {
				plugin = DatabaseManager.getInstance(getApplicationContext()).getPluginDao().findById("" + pid);
				if (plugin == null) {
					hasErr = true;
					errcode = 201;
				}
			} else {
				String pkg = intent.getExtras().getString("pkg", null);
				if (pkg != null && !pkg.equals("")) {
					plugin = DatabaseManager.getInstance(getApplicationContext()).getPluginDao().findByPackage(pkg);
				}
				if (plugin == null) {
					hasErr = true;
					errcode = 201;
				}
			}
		}
		if (!hasErr) {
			entryPoint = intent.getStringExtra("_entry");
			if (entryPoint == null || entryPoint.equals("")) {
				entryPoint = plugin.getEntry();
			}
			if (TextUtils.isEmpty(entryPoint)) {
				hasErr = true;
				errcode = 202;
			} else if (TextUtils.isEmpty(plugin.getFileName())) {
				// An empty file name means the entry class is in the host app, so no loader is
				// built and getClassLoader falls back to the activity's own loader.
				pluginLoaded = true;
			} else if (plugin.getFileName() == null) {
				hasErr = true;
				errcode = 205;
			} else {
				pluginLoader = PluginLoader.forPlugin(plugin);
				pluginLoaded = pluginLoader != null;
				if (!pluginLoaded) {
					hasErr = true;
					errcode = 210;
				}
			}
		}
		
		// The window feature and theme are set before super.onCreate and setContentView, because a
		// window feature can't be requested once content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		String transparent = intent.getStringExtra("transparent");
		if (transparent == null || transparent.equals("")) {
			setTheme(android.R.style.Theme_Holo_Light);
		}
		if (plugin != null && plugin.getActionBarMode() == 0) {
			getActionBar().hide();
		}
		
		super.onCreate(savedInstanceState);
				
		container = new FrameLayout(this);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The fixed id is the target that the fragment transaction replaces below.
		container.setId(android.R.id.primary);
		setContentView(container);

		if (!pluginLoaded) {
			TextView view = new TextView(this);
			String t = "无法载入页面";
			if (errcode != 0) {
				t += " #" + errcode;
			}
			view.setText(t);
			view.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			container.addView(view);
			return;
		}
		// When the activity is recreated, the FragmentManager restores the fragment committed
		// earlier, so adding a new one here would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		
		try {
			// getClassLoader returns pluginLoader when one was built, so the entry class is looked
			// up in the plugin's dex first.
			Class<?> clsRoot = getClassLoader().loadClass(entryPoint);
			fragment = (Fragment) clsRoot.newInstance();
		} catch (Exception e) {
			// Clearing the loader makes getClassLoader fall back to the host loader after this
			// failure.
			pluginLoaded = false;
			pluginLoader = null;
			
			TextView view = new TextView(this);
			String t = "无法载入页面 #211";
			view.setText(t);
			view.append("\n" + e);
			view.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			container.addView(view);
			return;
		}
		
		Bundle bundle = new Bundle();
		// apkPath is the repository path plus the plugin's file name, and it is passed to the
		// fragment with the package name.
		bundle.putString("apkPath", FileUtils.getRepoPath(getApplicationContext()) + plugin.getFileName());
		bundle.putString("pkg", plugin.getPackageName());
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(android.R.id.primary, fragment);
		transaction.commit();
	}

	@Override
	public ClassLoader getClassLoader() {
		if (pluginLoader == null) {
			return super.getClassLoader();
		}
		return pluginLoader;
	}

	@Override
	public Intent resolveIntent(Intent intent) {
		Uri uri = intent.getData();
		// A wzapp: link started from inside a plugin gets the current plugin attached, so
		// PluginHost uses it and skips the database lookup by "pkg".
		if (uri != null && uri.getScheme() != null && "wzapp".equalsIgnoreCase(uri.getScheme())) {
			if (!intent.hasExtra("_plugin")) {
				intent.putExtra("_plugin", this.plugin);
			}
		}
		return super.resolveIntent(intent);
	}
	
	@Override
	public AssetManager getAssets() {
		if(plugin != null){
			try {
				if(assetManager==null){
					// The AssetManager is built once by reflection, and the hidden addAssetPath
					// points it at the plugin file in files/repo. If creation throws before
					// assignment, the field stays null and the host assets are returned.
					assetManager = AssetManager.class.newInstance();
					Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
					addAssetPath.invoke(assetManager, getApplicationContext().getFilesDir() + "/repo/" + plugin.getFileName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(assetManager==null){
		    return super.getAssets();  
		}else{
			return assetManager;
		}
	}
	
	@Override
	public Resources getResources() {
		if(resources==null){
			return super.getResources();
		}else{
			return resources;
		}
	}
	
	@Override
	public Resources.Theme getTheme() {
		if(theme==null){
			return super.getTheme();
		}else{
			return theme;
		}
	}
	@Override
  	public String getPackageCodePath() {
		if(plugin!=null){
			return getApplicationContext().getFilesDir() + "/repo/" + plugin.getFileName();
		}

		return super.getPackageCodePath();
	  }
	
	@Override
	public ApplicationInfo getApplicationInfo() {
		if(plugin!=null){
			// The result is a copy of the host's info with nativeLibraryDir pointing at the same
			// files/pkg/<package>/<libDir> path that PluginLoader uses as its library search path.
			ApplicationInfo applicationInfo = new ApplicationInfo(super.getApplicationInfo());
			applicationInfo.nativeLibraryDir = getApplicationContext().getFilesDir() + "/pkg/" + plugin.getPackageName() + "/" + plugin.getLibDirName();
			return applicationInfo ;
		}
		return super.getApplicationInfo();
	}
}
