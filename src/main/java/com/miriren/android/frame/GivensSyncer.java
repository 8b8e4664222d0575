/*
 * Keeps the gift catalog (ProductCatalog) and the purchase mark on each of its items. sync loads
 * the last saved copy from encrypted prefs and then fetches the server's copy asynchronously.
 * markPurchased sets an item's selected flag and writes the whole catalog back, encrypted. The
 * catalog field is shared between the network callback and callers, so the callback's replacement
 * and markPurchased both run under this object's monitor.
 */
package com.miriren.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.core.SyncLock;
import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.utils.StringCipher;
import com.miriren.android.frame.givens.ProductCatalog;
import com.miriren.android.frame.givens.ProductCatalog.ProductItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 礼包信息同步，记录礼包的购买状态并加密保存到prefs
 *
 */
public class GivensSyncer {
	/**
	 * Cipher key shared by saveToPrefs and sync; data written with this key reads back only with
	 * the same key.
	 */
	private static final String prefKey = "" + '0' + 'p' + '1' + 'g' + 'i'
			+ 'v' + '@' + 'n';
	private Context context;

	/** 是否为自动同步模式 */
	private boolean autoSync = true;

	/** 重试次数 */
	private int retryCount = 0;

	/** synchronize lock */
	private SyncLock syncLock;

	private ProductCatalog catalog;

	GivensSyncer(Context context) {
		this.context = context;
		this.syncLock = new SyncLock();
	}

	/**
	 * Loads the saved catalog (p_givens), then asks the pay server for the app's current one
	 * (app/givens, form appId). A catalog with the saved title keeps the saved marks; a failed
	 * request is tried again, up to three times.
	 */
	public void sync() {
		String saved = new StringCipher(prefKey).decrypt(PreferenceManager
				.getDefaultSharedPreferences(context).getString("p_givens", null));
		try {
			// A saved copy that fails to parse is logged, and the previous catalog stays, possibly
			// null.
			if (saved != null)
				catalog = new JsonParser().fromJson(saved, ProductCatalog.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", SdkConfig.getInstance().getString("appId"));
		HttpClient2.request("POST", "app/givens", params, 0, null, new RequestCallback2() {
			@Override
			public void onSuccess(Object object) {
				try {
					ProductCatalog latest = new JsonParser().fromJson(
							new JSONObject((String) object).getJSONObject("givens").toString(), ProductCatalog.class);
					synchronized (GivensSyncer.this) {
						// Example: if the saved title is "A" and the server's title is "A", the
						// saved copy is kept with its marks; if the server's title is "B", it
						// replaces the saved copy. The new copy reaches prefs only on the next
						// markPurchased.
						if (catalog == null || catalog.title == null || !catalog.title.equals(latest.title))
							catalog = latest;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(RequestError error) {
				// retryCount belongs to the syncer and is never reset, so all sync calls share
				// these retries. Each retry passes this same callback, so every failure comes back
				// here.
				if (retryCount++ < 3)
					HttpClient2.request("POST", "app/givens", params, 0, null, this);
			}
		});
	}

	private void saveToPrefs(String json) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		StringCipher cipher = new StringCipher(prefKey);

		json = cipher.encrypt(json);

		prefs.edit().putString("p_givens", json).commit();
	}

	/**
	 * Marks only the first item whose name equals idf. A null idf or an unknown name changes
	 * nothing, and an item that is already marked causes no write.
	 */
	public synchronized void markPurchased(String idf) {
		if (catalog == null)
			return;
		if (catalog.items == null)
			return;

		Iterator<ProductItem> it = catalog.items.iterator();
		while (it.hasNext()) {
			ProductItem item = it.next();

			if (item == null)
				continue;

			if (item.name == null)
				continue;
			
			if (item.name.equals(idf)) {
				if(!item.selected){
					item.selected = true;
					
					if(FileUtil.debug){
						Log.i("GivensSyncer", "new item purchased, idf=" + item.name);
					}
					
					// 写入prefs
					String json = new JsonParser().toJson(catalog);

					saveToPrefs(json);
				} else {
					if(FileUtil.debug){
						Log.i("GivensSyncer", "purchased once");
					}
				}
				
				return;
			}
		}
	}
	
	public String getCatalogId(){
		return catalog != null ? catalog.title : null;
	}
}
