package com.miriren.android.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.db.Database;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.miriren.android.PayBean;
import com.miriren.android.PayCallback;
import com.miriren.android.frame.givens.OrderItem;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.ui.PaymentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The pay frame's hub: the method registry, the supported-method, item and gift stores, the
 * strings, the UI thread; it starts the pay screen and hands its result to the PayCallback.
 */
public final class PaymentManager {
	/** ItemsSyncer's one item: the online charge that each payment buys */
	static final String CHARGE_ITEM = "com.talvetro.online.charge.product.1409536810446";
	private static PaymentManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private ResourceHelper resources;
	private PaymentMethodRegistry registry;
	private Database database;
	private ItemsSyncer items;
	private GivensSyncer givens;
	private PayCallback payCallback;

	public static synchronized PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	/** Sets the frame up: strings, registry, supported methods, limits, bought items, gifts. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		resources = new ResourceHelper(this.context);
		resources.addResource("miriren/resouce", "string", new String[] { "values.xml" });
		resources.load();
		PluginManager.getInstance(this.context);
		registry = new PaymentMethodRegistry(this.context);
		database = new Database(this.context);
		items = new ItemsSyncer(this);
		items.initProducts();
		givens = new GivensSyncer(this.context);
		givens.sync();
		MethodsSyncer.registerSupportedMethods();
		MethodsSyncer.loadPriorityFlags(false);
		MethodsSyncer.syncLimits(this.context);
		MethodsSyncer.refreshInBackground();
		ArrayList<PaymentInfo> list = new ArrayList<PaymentInfo>();
		Map<String, PluginContext> supported = (Map<String, PluginContext>) SdkConfig.getInstance().get("local_supported_dsky_p_list");
		for (PluginContext method : registry.getMethods()) {
			if (supported.containsKey(String.valueOf(method.methodId))) {
				PaymentInfo info = new PaymentInfo();
				info.code = method.methodId;
				info.name = getString(method.methodLabelStringId);
				info.iconNormal = method.iconNormal;
				info.iconOnClick = method.iconOnClick;
				list.add(info);
			}
		}
		SdkConfig.getInstance().put("show_supported_dsky_p_list", list);
	}

	/** Opens the pay screen (show type 1: the given method, 2: the charge center). */
	public void startPayment(int showType, int methodId, PayBean bean, PayCallback callback) {
		payCallback = callback;
		// the charge center's rows follow the methods' priorities as now assigned (the registry's,
		// then the server's), the higher first: 0 is none
		Collections.sort((ArrayList<PaymentInfo>) SdkConfig.getInstance().get("show_supported_dsky_p_list"), new Comparator<PaymentInfo>() {
			@Override
			public int compare(PaymentInfo a, PaymentInfo b) {
				return Integer.compare(getPluginAt(b.code).priority, getPluginAt(a.code).priority);
			}
		});
		Activity activity = SdkConfig.getInstance().getCurrentActivity();
		Bundle beanBundle = new Bundle();
		beanBundle.putSerializable("pay_bean", bean);
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra("pay_bean_bundle", beanBundle);
		intent.putExtra("identifier", CHARGE_ITEM);
		// one method per pay screen (the given one, or the one its center picks): a result that is not
		// paid reaches the PayCallback only then
		intent.putExtra("methods_count", 1);
		intent.putExtra("show_type", showType);
		intent.putExtra("method", methodId);
		intent.putExtra("price", bean.price);
		activity.startActivity(intent);
	}

	public String getStringResource(String name) {
		return getString(name);
	}

	public String getString(String name) {
		return resources == null || name == null ? "" : resources.getString(name);
	}

	public Context getApplicationContext() {
		return context;
	}

	public Database getDatabase() {
		return database;
	}

	public ArrayList<PluginContext> getPlugins() {
		return registry.getMethods();
	}

	public PluginContext getPluginAt(int methodId) {
		return registry.getMethod(methodId);
	}

	public void registerPlugin(PluginContext method) {
		registry.updateMethod(method);
	}

	public OrderItem findPlugin(String identifier) {
		return items.findProduct(identifier);
	}

	public void post(Runnable task) {
		handler.post(task);
	}

	public void makeToast(final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The gift catalog's id, sent with a paid order as act_id. */
	public String getVersion() {
		return givens.getCatalogId();
	}

	/** Whether the charge center closes after one charge (SdkConfig charge_once). */
	public boolean isChargeOnce() {
		return "true".equals(SdkConfig.getInstance().getString("charge_once"));
	}

	public void onOrderCreated(String orderId) {
		if (payCallback != null) {
			payCallback.onOrderCreated(orderId);
		}
	}

	/**
	 * The pay screen's result: a paid item is marked, then the PayCallback hears it (on success
	 * with the plugin's order info).
	 */
	public void onTransactionFinished(PayPluginBase plugin, Bundle result, PluginResult2 status, int showType) {
		switch (status.getStatus()) {
		case OK:
			items.markPurchased(result.getString("identifier"));
			givens.markPurchased(result.getString("identifier"));
			payCallback.onChargePageSuccess(status.getMessage());
			break;
		case CANCEL:
			payCallback.onChargePageCancel();
			break;
		case CREATED_ORDER:   // told already by onOrderCreated (OrderCallback, or PayResultHandler for a plugin's order)
			break;
		default:
			payCallback.onChargePageFailed(status.getCode(), status.getMessage());
		}
	}
}
