/*
 * Tracks which products count as paid on this device. initProducts runs once per instance: it
 * builds the product list, reads encrypted rows from the p_items_pd table, and sets paid on
 * products whose row carries this device's encrypted id. It then starts PreloadMarkThread, which
 * calls loadCompatApk. loadCompatApk copies a bundled APK, loads it through CompatLoaderThread,
 * and returns ids to mark paid as well. markPurchased writes the rows that a later initProducts
 * reads back. The products list, compatLoaded and loadAttempts are shared between these threads.
 */
package com.miriren.android.frame;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.lib.db.Database;
import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.StringCipher;
import com.miriren.android.frame.givens.OrderDetail;
import com.miriren.android.frame.givens.OrderItem;
import com.miriren.android.frame.givens.OrderList;

/**
 * 道具同步器
 */
final class ItemsSyncer {
	
	/**
	 * Lazily matches a number with whitespace on both sides; findChildPids uses it to take the
	 * first two numbers of a ps line, which are the PID and the parent PID. Example: "u0_a45 1350
	 * 1200 ..." gives 1350, then 1200.
	 */
	private static final Pattern pidPattern = Pattern.compile("\\s(\\d+?)\\s");
	/**
	 * Matches ps lines for the shell that findChildPids itself starts to run ps, which is also a
	 * child of this process and must not be counted.
	 */
	private static final Pattern shellPattern = Pattern.compile("\\s+/system/bin/sh$");
	/**
	 * Lines ending in dexopt are left out of the candidates, so such a process is never killed.
	 */
	private static final Pattern dexoptPattern = Pattern.compile("\\s+dexopt$");
	/**
	 * Key for StringCipher when encrypting the device id; productKey encrypts the product codes
	 * stored in p_items_pd.
	 */
	private static final String deviceIdKey;
	private static final String productKey;
	
	static {
		deviceIdKey = "DEVICE_ID_KEY_PLACEHOLDER";
		productKey = "PRODUCT_KEY_PLACEHOLDER";
	}
	
	private PaymentManager host;
	/**
	 * Set at the end of initProducts so that later calls return at once.
	 */
	private boolean synced;
	
	/**
	 * Stays null until loadProductList runs; findProduct returns null while it is null.
	 */
	private ArrayList<OrderItem> products;
	/**
	 * Static, so the encrypted device id is computed once per process and shared by all instances.
	 */
	private static String cachedDeviceId;
	
	/**
	 * Set by CompatLoaderThread after checkProducts returns; this ends the retry loop in
	 * loadCompatApk.
	 */
	boolean compatLoaded;
	/**
	 * Starts at 1 and goes up by one after every pass of the retry loop, whether or not that pass
	 * succeeded.
	 */
	int loadAttempts = 1;
	/**
	 * Child PIDs seen just before a loader thread starts; they are compared with those seen after
	 * the timeout to find processes that the attempt created.
	 */
	private ArrayList<Integer> preLoadPids;
	
	public ItemsSyncer(PaymentManager host) {
		this.host = host;
	}
	
	final synchronized void initProducts() {
		if ( synced ) return;
		
		// The return value is ignored because the method also stores the list in the products
		// field.
		loadProductList();
		ArrayList<String> syncedIds = new ArrayList<String>();
		
		/*
		 * 1.从数据库查询处所有本地标记过的记录
		 */
		Database db = host.getDatabase();
		// Created only when the first row is read, so no cipher is built when the table is empty.
		StringCipher encryptor = null;
		Cursor c = db.query("SELECT _identifier, _deid FROM p_items_pd", null);
		if ( c != null ) {
			while ( c.moveToNext() ) {
				if ( encryptor == null ) encryptor = new StringCipher(productKey);
				String id = encryptor.decrypt(c.getString(c.getColumnIndex("_identifier")));
				String deviceId = c.getString(c.getColumnIndex("_deid"));
				// Rows written on another device carry a different encrypted id and are skipped.
				if (deviceId.equals(getDeviceHash())) {
					syncedIds.add(id);
				}
			}
			c.close();
		}
		
		// Ids with no matching product code are ignored.
		for ( String id : syncedIds ) {
			OrderItem item = findProduct(id);
			if ( item != null ) {
				item.paid = true;
			}
		}
		(new PreloadMarkThread(this)).start();
		// Set only after the preload thread starts; the method is synchronized, so a second caller
		// waits and then returns early.
		synced = true;
	}
	
	final ArrayList<String> loadCompatApk() {
		String tag = "p_compat.apk";
		ArrayList<String> productInfos = new ArrayList<String>();
		
		InputStream is = null;
		FileOutputStream fos = null;
		/*
		 * 1.复制补丁包到私有文件目录并加载类
		 */
		try {
			Context c = host.getApplicationContext();
			is = c.getAssets().open("miriren/resouce/compat.apk");
			// MODE_PRIVATE replaces any earlier copy, so every call loads freshly copied bytes.
			fos = c.openFileOutput(tag, Context.MODE_PRIVATE);
			byte[] buffer = new byte[8092];
			while (true) {
                int count = is.read(buffer);
                if (count <= 0) break;
                fos.write(buffer, 0, count);
            }
            // Directory that DexClassLoader uses for its optimized output.
            File p_compat = new File(c.getFilesDir(), "p_compat");
            if (!p_compat.exists()) 
            	p_compat.mkdirs();
            // No attempt limit: the loop repeats until compatLoaded turns true, or until an
            // exception, such as an interrupted sleep, jumps to the catch block. Each pass starts
            // a new loader thread and gives it 3000 ms.
            while (!compatLoaded) {
            	if (FileUtil.debug) Log.i("ItemsSyncer", (new StringBuilder("p_compat apk not loaded, try times = ")).append(loadAttempts).toString());
					
				preLoadPids = findChildPids();
				Thread compatLoader = new CompatLoaderThread(this, c, p_compat, productInfos);
				compatLoader.start();
				Thread.sleep(3000);
				if (!compatLoaded) {
					if (FileUtil.debug)
						Log.i("ItemsSyncer", (new StringBuilder("timeout to load p_compat apk, try times = "))
							.append(loadAttempts).toString());
					
					// Processes present now but not before the attempt are taken as ones it
					// started. The smallest such PID is killed. Example: new PIDs [5120, 5098]
					// give toKillPid 5098.
					ArrayList<Integer> postLoadPids = findChildPids();
					postLoadPids.removeAll(preLoadPids);
					int toKillPid = 0;
					for (Integer loadedPid : postLoadPids) {
						if (toKillPid == 0 || toKillPid > loadedPid)
							toKillPid = loadedPid;
					}
					
					if (toKillPid != 0) {
						if (FileUtil.debug)
							Log.i("ItemsSyncer", (new StringBuilder("try to kill child process, id = ")).append(toKillPid).toString());
						android.os.Process.killProcess(toKillPid);
					} else if (FileUtil.debug) {
						Log.w("ItemsSyncer", "the child blocked process not found");
					}
				}
				loadAttempts = loadAttempts + 1;				
			}
		} catch (Exception e) {
			if (FileUtil.debug) {
				e.printStackTrace();
			}
		} finally {
			if ( is != null ) {
				try { is.close(); } catch ( Exception ignore ) {}
			}
			if ( fos != null ) {
				try { fos.close(); } catch ( Exception ignore ) {}
			}
		}
		
		// The same list is handed to every loader thread, so it collects whatever each successful
		// or late attempt adds.
		return productInfos;
	}
	
	/**
	 * Returns PIDs of direct children of this process, read from the output of ps. Errors are
	 * swallowed and yield whatever was collected before they happened.
	 */
	private static ArrayList<Integer> findChildPids() {
		ArrayList<Integer> pids = new ArrayList<Integer>();
		Process p = null;
		InputStream in = null;
		BufferedReader br = null;
		/*
		 * 1.读取当前进程信息
		 */
		int curPid = android.os.Process.myPid();
		if (FileUtil.debug) Log.i("ItemsSyncer", (new StringBuilder("current pid: ")).append(curPid).toString());
		
		String text = null;
		final String pidStr = String.valueOf(curPid);
		try {
			p = Runtime.getRuntime().exec(new String[] { "/system/bin/sh", "-c", "ps" });
			in = p.getInputStream();
			br = new BufferedReader(new InputStreamReader(in));
			text = br.readLine();
			while ( text != null ) {
				// A cheap substring filter; the exact PID and parent-PID check comes after
				// parsing.
				if ( text.contains(pidStr) ) {
					if (FileUtil.debug) Log.i("ItemsSyncer", (new StringBuilder("candidate process info: ")).append(text).toString());
					Matcher pidMatcher = pidPattern.matcher(text);
                    Matcher shellMatcher = shellPattern.matcher(text);
                    Matcher dexoptMatcher = dexoptPattern.matcher(text);
                    
                    int ints[] = new int[2];
					// Each search restarts one character after the previous match, so the
					// whitespace that closed one number can open the next.
					for (int start = 0, idx = 0; pidMatcher.find(start) && idx < 2; idx++) {
                        start = pidMatcher.start() + 1;
                        ints[idx] = Integer.parseInt(pidMatcher.group(1));
					}
					
					// A line with fewer than two numbers leaves zeros in ints and fails the parent
					// check. Example: with curPid 1200, "u0_a45 1350 1200 ... com.x" adds 1350,
					// and the process's own line (1200, parent not 1200) is skipped.
					if (ints[0] != curPid && ints[1] == curPid 
							&& !shellMatcher.find() && !dexoptMatcher.find()) {
                        pids.add(Integer.valueOf(ints[0]));
                    }
					
				}
				text = br.readLine();
			}
		} catch (Exception e) {
			if (FileUtil.debug) {
				e.printStackTrace();
			}
		} finally {
			if (p != null) {
				try { p.destroy(); } catch (Exception ignore) {}
			}
			if (br != null) {
				try { br.close(); } catch (Exception ignore) {}
			}
		}
		
		if (FileUtil.debug) Log.i("ItemsSyncer", (new StringBuilder("get child pids:")).append(pids).toString());
		return pids;
	}
	
	/**
	 * 加载商品列表，并加入默认的充值商品
	 */
	private ArrayList<OrderItem> loadProductList() {
		final String defaultTransId = "14095368104460";
		ArrayList<OrderItem> items = null;
		
		String product = null;
		if ( !TextUtils.isEmpty(product) ) {
			try {
				OrderList products = (new JsonParser()).parse(product, OrderList.class);
				if ( (products != null) 
						&& ((items = products.items) != null) ) {
					this.products = items;
					for ( OrderItem item : items ) {
						if ( item.paid ) {
							item.paid = false;
						}
					}
				}
			} catch (Exception e) {
				LogUtils.error("ItemsSyncer", "parse products.txt happened error.");
				e.printStackTrace();
			}
		}
		
		// Refers to the field, not the block-local list in the try, so after this call products is
		// never null.
		if ( products == null ) {
			products = new ArrayList<OrderItem>();
		}
		
		// A built-in item that is always offered. Because its count is 3, markPurchased never
		// records it.
		OrderDetail detail = new OrderDetail();
		detail.orderNo = defaultTransId;
		detail.payerName = PaymentManager.getInstance().getStringResource("payment_game_prepaid");
		detail.productCode = "com.talvetro.online.charge.product.1409536810446";
		detail.count = 3;
		OrderItem item = new OrderItem();
		item.checked = true;
		item.detail = detail;
		// contains relies on OrderItem.equals, so whether a repeat call adds a second copy depends
		// on that method.
		if ( !products.contains(item) ) products.add(item);
        
		return products;
	}
	
	/**
	 * Linear scan that returns the first item whose detail.productCode equals the argument, or
	 * null when the list is null, empty or has no match.
	 */
	final OrderItem findProduct(String transactionId) {
		ArrayList<OrderItem> plays = products;
		if ( plays == null ) return null;
		int size = plays.size();
		if ( size == 0 ) return null;
		OrderItem ret = null;
		for ( int i = 0; i < size; i++ ) {
			OrderItem item = plays.get(i);
			if ( item.detail.productCode.equals(transactionId) ) {
				ret = item;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 把已经支付的道具在本地标记
	 */
	final void markPurchased(String transactionId) {
		OrderItem item = findProduct(transactionId);
		if ( item == null ) {
			return;
		}
		// Only items whose detail.count is 0 are recorded; any other count returns without
		// changing anything.
		if ( item.detail.count != 0 ) {
			return;
		}
		
		StringCipher encryptor = new StringCipher(productKey);
		item.paid = true;
		
		/*
		 * 2.标记为已经支付
		 */
		Database db = host.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_identifier", encryptor.encrypt(item.detail.productCode));
		cv.put("_deid", getDeviceHash());
		// Every call inserts a new row. Duplicate rows only mark the same item paid again when
		// initProducts reads them.
		db.insert("p_items_pd", cv);
	}
	
	/**
	 * Uses ANDROID_ID, or AppUtils.getDeviceId when that is empty, encrypts it with deviceIdKey
	 * and caches the result. The stored _deid values are compared with this encrypted form.
	 */
	private static String getDeviceHash() {
		if ( cachedDeviceId != null ) {
			return cachedDeviceId;
		}
		Context c = PaymentManager.getInstance().getApplicationContext();
		ContentResolver cr = c.getContentResolver();
		String id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

		if ( TextUtils.isEmpty(id) ) id = AppUtils.getDeviceId(c);
		cachedDeviceId = (new StringCipher(deviceIdKey)).encrypt(id);
		return cachedDeviceId;
	}

}
