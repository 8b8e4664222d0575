/*
 * Runs one payment request inside its host activity. onCreate reads the request from the activity
 * intent and finds the product item. Depending on showType it then shows a charge-center list,
 * shows a select center, tries a first method and falls back to another, or goes straight to one
 * method. startPaymentByBean or startPaymentByPrice resolves the method id to a plugin and fills
 * payParams. startDskyPaymentPlugin or startPaymentPlugin then creates a server order first when
 * the method needs one; otherwise pay() checks for a required package and commonPayAction posts
 * the pay step. Results are passed to notifyTransaction, which logs stats, finishes the activity
 * and hands a result bundle to PaymentManager.onTransactionFinished; the handle* lifecycle methods
 * forward to the current plugin.
 */
package com.miriren.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.common.json.JsonValue;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.DataUtils;
import com.zalrivio.lib.utils.DeviceIdUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.PayBasicConfig;
import com.zalrivio.lib.utils.ResourceUtils;
import com.miriren.android.DlogReporter;
import com.miriren.android.PayBean;
import com.miriren.android.e;
import com.miriren.android.web.HtmlDialog;
import com.miriren.android.frame.ActivitiesRequester;
import com.miriren.android.frame.OrderCreator;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.SecurityAppDetector;
import com.miriren.android.frame.SelectMeThod;
import com.miriren.android.frame.model.ActivityInfo;
import com.miriren.android.frame.givens.OrderItem;
import com.miriren.android.frame.givens.PaymentInfo;
import com.miriren.android.frame.givens.ResultCache;
import com.miriren.android.frame.thirdparty.ThirdPartyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentFragment extends Fragment {

	private static final String TAG = "IxlavikActivity";

	/**
	 * Static, so the most recent charge-center dialog can be reached without this instance;
	 * showDskyPaymentList assigns it and gives it a key listener.
	 */
	public static Dialog paymentListDialog = null;
	/**
	 * 转场dialog
	 */
	public static Dialog secondaryDialog = null;
	/**
	 * Only one select-center dialog is kept: showSelectCenter dismisses a showing one before it
	 * replaces it, and notifyTransaction dismisses it before handing over the final result.
	 */
	private Dialog selectCenterDialog = null;

	/**
	 * Request and device fields copied from payBean by startPaymentByBean and merged last into its
	 * order map, so they win over same-named keys set there. The map is never cleared, so each
	 * call overwrites the same keys.
	 */
	private HashMap<String, Object> extraParams = new HashMap<String, Object>();

	/**
	 * Set by both startPaymentBy* methods before any plugin is looked up.
	 */
	PluginManager pluginManager = null;
	/**
	 * Plugin for the method being paid; every lifecycle forward and the order-creation hooks check
	 * it for null first.
	 */
	PayPluginBase plugin = null;
	/**
	 * Read once, when the class loads, from PaymentManager's string resources; sent as "company"
	 * in each params map built here.
	 */
	public static final String company = PaymentManager.getInstance().getStringResource("payment_game_company");
	/**
	 * 用于保存上次支付方式的id
	 */
	private int lastMethodId = -1;

	// 封装信息
	PayBean payBean;

	/** IPC事务流水号 **/
	private int transactionId;

	/** 提交的所有支付参数 **/
	HashMap<String, Object> payParams;

	/** 最后选择的支付方式 **/
	PluginContext paymentMethod;
	String extraInfo;
	String serverId;
	/** 支付方式总数 **/
	private int methodsCount;
	/**
	 * -1 means no method has been chosen yet and -2 means the user cancelled; showSelectCenter
	 * resets it to -1.
	 */
	int methodId;
	String roleId;
	double customDiscount;
	OrderItem item;
	private int originalMethodId; // used to set methodId back to the originalMethodId

	/** 所有方式的集合 **/
	private ArrayList<SelectMeThod> methods = null;
	/**
	 * Passed as "activities" in every order map; stays null unless other code assigns it.
	 */
	String activities = null;

	/** 反馈等待dialog **/
	ProgressDialog waitDialog;
	/**
	 * Set when onCreate gives up early or when notifyTransaction reports; handleDestroy reports a
	 * cancel only while it is still false.
	 */
	boolean finished;
	/** an end (paid, failed, cancel) has been reported: one per pay, a later answer reports nothing */
	private boolean ended;
	boolean waitingResult;
	/**
	 * Start of the current pay attempt; notifyTransaction reports "time" as the current time minus
	 * this value.
	 */
	long payStartTime;
	private boolean pendingFlag = false;

	/**
	 * Reset to false in onCreate and showDskyPaymentList, and sent to plugins as "isFastPay".
	 */
	boolean fastPay;

	/** 用于标记是否重新弹选择中心 **/
	boolean selectCenterShown = false;

	int showType; // 1:支付方式; 2:充值中心; 3:选择中心; 5:首选方式失败后尝试其他方式

	private PaymentInfo selectedPayment = null;

	private boolean fromMaturity = false; // 是否来自成熟用户的支付
	private boolean fixed;			//是否是定额计费点
	private boolean subscription;	//是否是订阅计费点
	boolean direct=false; //是否直接跳转到对应的支付方式,true:直接跳转,false:以dialog的形式选择
	private String descOnline;
	private String wxPlanId = null;
	/**
	 * One OrderCallback shared by both order-creation paths, so their success and failure go
	 * through the same handler.
	 */
	private PayCallback payCallback = new OrderCallback(this);
	/**
	 * Set only while still 0, so a second onCreate on this instance keeps the first start time.
	 * notifyTransaction reports it in seconds, e.g. a result arriving 12,500 ms later gives
	 * callback_use_time 12500 / 1000 = 12.
	 */
	private long clientStartTime;
	ResourceHelper resourceLoader;
	HtmlDialog loadingDialog;
	/**
	 * Used by notifyTransaction to post InitRunnable when the select center must be shown again.
	 */
	Handler handler = new DialogMessageHandler(this);
	Dialog exitDialog = null;
	/**
	 * Shown when a required package is missing; dismissInstallDialog and handleDestroy dismiss it
	 * and clear the field.
	 */
	AlertDialog installDialog;
	/**
	 * PaymentManager singleton, set in onCreate. It posts the UI runnables, maps method ids to
	 * PluginContext and receives the final result, so methods that use it need onCreate to have
	 * run.
	 */
	PaymentManager frameContext;

	/**
	 * Created once per fragment, registered by each regPackageReceiver call, and unregistered in
	 * handleDestroy.
	 */
	private BroadcastReceiver packageReceiver;
	/** the promo config (RechargeOrder JSON) that ActivitiesRequester gave */
	String rechargeJson;
	/** the pay step that waits for the fragment's setup to finish */
	Runnable initTask;

	/**
	 * Keeps the task in initTask before posting it through frameContext, so other code can still
	 * reach the pending pay step.
	 */
	final void runWhenInitialized(Runnable task) {
		initTask = task;
		frameContext.post(task);
	}

	/**
	 * startPaymentByBean resolves the plugin and replaces payParams, so the wallet tags must be
	 * added after it; order creation then starts through startDskyPaymentPlugin.
	 */
	final void startWalletPayment(int method, PayBean bean) {
		startPaymentByBean(method, bean);
		payParams.put("pay_from", EventReporter.PAY_FROM_EWALLET);
		payParams.put("usewallet", String.valueOf(ThirdPartyManager.isWalletEnabled()));
		startDskyPaymentPlugin(bean);
		// startDskyPaymentPlugin already stamps payStartTime on entry; this overwrites it with the
		// time after order creation was started.
		payStartTime = System.currentTimeMillis();
	}

	/**
	 * 展示活动弹窗，6小时内最多展示一次
	 */
	final void showActivityInfoDialog(ActivityInfo info) {
		if (info.title != null && info.body != null) {
			SharedPreferences preferences = SdkConfig.getInstance().getContext().getSharedPreferences("ixlavik_p", 0);
			String lastShowTime = preferences.getString("show_activity_t", null);
			// The same pattern both writes and parses the stored time, so the stored string parses
			// back. Whole seconds are kept, so elapsed time has one-second precision.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			String now = format.format(new Date());
			if (lastShowTime != null) {
				try {
					if (!TextUtils.isEmpty(lastShowTime)) {
						Date lastDate = format.parse(lastShowTime);
						long elapsed = format.parse(now).getTime() - lastDate.getTime();
						// A negative gap, where the stored time is later than now, suppresses the
						// dialog instead of resetting the throttle.
						if (elapsed < 0L) {
							return;
						}
						// Milliseconds are turned into hours: 18,000,000 ms / 3.6E06 = 5.0 < 6, so
						// the dialog is skipped; 21,600,000 ms gives 6.0, so it is shown.
						if (elapsed * 1.0 / 3.6E06 < 6.0) {
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// commit() writes synchronously before the dialog is built, so the next call within
			// six hours is blocked even if building the dialog fails.
			preferences.edit().putString("show_activity_t", now).commit();
			EventReporter.reportEvent(payBean.productId, EventReporter.EVENT_SHOW_ACTIVITY, String.valueOf(methodId));
			Activity activity = getActivity();
			Dialog dialog = new Dialog(activity);
			View view = View.inflate(activity,
					ResourceUtils.getIdentifier(getActivity().getPackageName(), "layout", "dsky_activities_dialog"), null);
			dialog.setCancelable(false);
			// The transparent window background lets the inflated layout supply its own shape.
			// requestWindowFeature(1) (no title) must come before setContentView, or Android
			// throws.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			dialog.requestWindowFeature(1);
			dialog.setContentView(view);
			TextView titleView = (TextView) view.findViewById(ResourceUtils.getIdentifier(activity.getPackageName(), "id",
					"tv_activity_title"));
			TextView bodyView = (TextView) view.findViewById(ResourceUtils.getIdentifier(activity.getPackageName(), "id",
					"tv_activity_body"));
			ImageView iconView = (ImageView) view.findViewById(ResourceUtils.getIdentifier(activity.getPackageName(), "id",
					"iv_ewallet_icon"));
			TextView okView = (TextView) view.findViewById(ResourceUtils.getIdentifier(activity.getPackageName(), "id",
					"tv_activity_ok"));
			TextView cancelView = (TextView) view.findViewById(ResourceUtils.getIdentifier(activity.getPackageName(), "id",
					"tv_activity_cancel"));
			iconView.setImageResource(ResourceUtils.getIdentifier(activity.getPackageName(), "drawable",
					"dsky_charge_center_ewallet_icon"));
			titleView.setText(info.title);
			bodyView.setText(Html.fromHtml(info.body));
			// Both listeners receive the dialog, so each button can act on the dialog it belongs
			// to.
			okView.setOnClickListener(new PayCancelClickListener(this, dialog));
			cancelView.setOnClickListener(new CloseDialogListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Posted through frameContext instead of shown directly; does nothing before onCreate has set
	 * frameContext.
	 */
	final void showWaitDialog(String message) {
		LogUtils.debug(TAG, "showWaitDialog");
		if (frameContext != null) {
			frameContext.post(new LoadingDialogShower(this, message));
		}
	}

	/**
	 * Pays for an order described by string fields in payInfo. "price" must parse as a float and
	 * "method_id" as an int, or a NumberFormatException escapes. The callback URL comes from this
	 * fragment's own payBean.
	 */
	final void startEwalletPay(HashMap<String, ?> payInfo) {
		LogUtils.debug(TAG, "start eWalletPay");
		String method = String.valueOf(payInfo.get("method_id"));
		String server = (String) payInfo.get("server_id");
		String productName = (String) payInfo.get("product_name");
		PayBean bean = new PayBean((String) payInfo.get("order_id"),
				(String) payInfo.get("product_id"), "", Float.parseFloat((String) payInfo.get("price")), 1, "",
				payBean.callbackUrl);
		PluginContext walletMethod = frameContext.getPluginAt(Integer.parseInt(method));
		String pluginName = walletMethod.pluginName;
		plugin = (PayPluginBase) pluginManager.getInitializedPlugin(pluginName);
		// A method flagged as needing a package but naming none is a configuration error and
		// throws. A package that is not installed brings up the install prompt and registers the
		// PACKAGE_ADDED receiver.
		if (walletMethod.needRelatedApk) {
			String pkgName = walletMethod.relatedApkPackage;
			if (TextUtils.isEmpty(pkgName)) {
				throw new RuntimeException("need related apk, but attribute 'relatedApkPackage' was not set");
			}
			try {
				getActivity().getPackageManager().getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				showInstallPluginDialog();
				regPackageReceiver(pkgName);
			}
		}
		Activity act = SdkConfig.getInstance().getCurrentActivity();
		// Built fresh for this wallet pay and handed only to HashMapPayRunnable; payParams is not
		// replaced here.
		HashMap<String, Object> walletParams = new HashMap<String, Object>();
		walletParams.put("appId", (String) SdkConfig.getInstance().getProperty("appId"));
		walletParams.put("uid", (String) SdkConfig.getInstance().getProperty("uid"));
		walletParams.put("appVersion", AppUtils.getAppVersion(act));
		walletParams.put("sdkVersion", SdkConfig.getInstance().getSdkVersion());
		walletParams.put("imei", AppUtils.getImei(act));
		walletParams.put("imsi", AppUtils.getImsi(act));
		walletParams.put("udid", DeviceIdUtils.getUdid(act));
		walletParams.put("channelId", (String) SdkConfig.getInstance().getProperty("channel_id"));
		walletParams.put("osVersion", Build.VERSION.RELEASE);
		walletParams.put("deviceName", (String) SdkConfig.getInstance().getProperty("deviceName"));
		walletParams.put("telOper", AppUtils.getTelOper(act));
		walletParams.put("netType", AppUtils.getNetType(act));
		walletParams.put("outOrderNo", bean.outOrderNo);
		walletParams.put("productId", bean.productId);
		walletParams.put("quantity", bean.quantity);
		walletParams.put("price", bean.price);
		walletParams.put("payMethod", method);
		walletParams.put("extraInfo", extraInfo);
		walletParams.put("callbackUrl", bean.callbackUrl);
		walletParams.put("context", act);
		walletParams.put("tel", "4000000000");
		walletParams.put("company", company);
		walletParams.put("name", productName);
		walletParams.put("game.name", AppUtils.getGameName(act));
		walletParams.put("id", bean.productId);
		walletParams.put("identifier", item.detail.productCode);
		walletParams.put("icon", item.detail.icon);
		walletParams.put("serverId", server);
		walletParams.put("roleId", roleId);
		walletParams.put("type", item.detail.type);
		walletParams.put("methodid", method);
		walletParams.put("customDiscount", "" + customDiscount);
		walletParams.put("deepLink", payInfo.get("deepLink"));
		walletParams.put("order.id", bean.outOrderNo);
		walletParams.put("order.price", String.valueOf(bean.price));
		walletParams.put("pay_from", EventReporter.PAY_FROM_EWALLET);
		walletParams.put("usewallet", String.valueOf(ThirdPartyManager.isWalletEnabled()));
		// The parsed order data: top-level fields merged with the payInfo fields, or null when no
		// dataJsonStr was given.
		walletParams.put("result.payment", parseOrderCallback((String) payInfo.get("dataJsonStr")));
		walletParams.put("fromEwallet", true);
		for (String key : payParams.keySet()) {
			LogUtils.debug(TAG, key + ":" + payParams.get(key) + "\n");
		}
		LogUtils.error(TAG, "commonPayAction pay params--->");
		frameContext.post(new HashMapPayRunnable(this, walletParams));
	}

	/**
	 * False when frameContext has no method at that id, or when PluginManager reports the method's
	 * plugin as unsupported.
	 */
	final boolean isMethodSupported(int method) {
		PluginContext walletMethod = frameContext.getPluginAt(method);
		return walletMethod != null && PluginManager.getInstance(getActivity()).isPluginSupported(walletMethod.pluginName);
	}

	/**
	 * Only methods 1000, 1001, 1003, 1004 and 1005 map to a create-order event. Any other id, e.g.
	 * 1002, is still reported, with an empty event name.
	 */
	final void countCreateOrder(PayBean bean) {
		LogUtils.debug(TAG, "countCreateOrder mMethodId:" + methodId);
		String event = "";
		switch (methodId) {
		case 1000:
			event = EventReporter.EVENT_CREATE_ORDER_1000;
			break;
		case 1001:
			event = EventReporter.EVENT_CREATE_ORDER_1001;
			break;
		case 1003:
			event = EventReporter.EVENT_CREATE_ORDER_1003;
			break;
		case 1004:
			event = EventReporter.EVENT_CREATE_ORDER_1004;
			break;
		case 1005:
			event = EventReporter.EVENT_CREATE_ORDER_1005;
			break;
		default:
			break;
		}
		EventReporter.reportEvent(bean.productId, event, String.valueOf(methodId));
	}

	/**
	 * The dialog callback gets a RequestParams holding the moment the dialog opened, alongside the
	 * exit-view event logged first.
	 */
	final void showExitDialog() {
		DlogReporter.reportEventExt("jh_event_id_exitView_point", "exitView", "0", null);
		RequestParams exitStats = new RequestParams();
		exitStats.put("startTime", Long.valueOf(System.currentTimeMillis()));
		exitDialog = PaymentDialog.createExitDialog(getActivity(), new ExitDialogCallback(this, exitStats));
		exitDialog.show();
	}

	/**
	 * Dismiss failures, for example when the window is already gone, are ignored, and the field is
	 * cleared in every case so the dialog is not reused.
	 */
	final void dismissInstallDialog() {
		if (installDialog != null) {
			try {
				installDialog.dismiss();
			} catch (Exception e) {
			}
			installDialog = null;
		}
	}

	/**
	 * Posted through the same frameContext queue as showWaitDialog, so a close queued after a show
	 * runs after that show.
	 */
	final void closeLoadingDialog() {
		LogUtils.debug(TAG, "closeLoadingDialog:" + waitDialog);
		if (frameContext != null) {
			frameContext.post(new LoadingDialogDismisser(this));
		}
	}

	/**
	 * Only forwards the intent to the active plugin; nothing happens before a plugin has been
	 * chosen.
	 */
	protected final void handleNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");

		if (plugin != null) {
			plugin.onNewIntent(getActivity(), intent);
		}
	}



	/**
	 * Reads the whole request from the host activity's intent, checks it, loads resources, then
	 * branches on showType. Each early exit sets finished, so handleDestroy does not also report a
	 * cancel.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (FileUtil.debug) {
			Log.i(TAG, "onCreate");
		}

		if (clientStartTime == 0) {
			clientStartTime = System.currentTimeMillis();
		}

		fastPay = false;
		frameContext = PaymentManager.getInstance();

		// Initialize local fields from the intent
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getBundleExtra("pay_bean_bundle");
		// The class loader must be set before getSerializable, so the bundle can rebuild the
		// PayBean class.
		bundle.setClassLoader(PayBean.class.getClassLoader());
		payBean = (PayBean) bundle.getSerializable("pay_bean");
		methodId = intent.getIntExtra("method", -1);
		transactionId = intent.getIntExtra("transaction_id", -211901085);
		methodsCount = intent.getIntExtra("methods_count", -1);
		// The default 1 sends the request down the final branch, which pays one method directly.
		showType = intent.getIntExtra("show_type", 1);
		customDiscount = intent.getDoubleExtra("customDiscount", 1.00);
		direct = intent.getBooleanExtra("isDirect", false);
		subscription = intent.getBooleanExtra("subscription", false); //标记是否是订阅.
		wxPlanId = intent.getStringExtra("wxplanid"); //微信的订阅计划ID.

		methods = intent.getParcelableArrayListExtra("methods");
		String identifier = intent.getStringExtra("identifier");
		// Without an identifier the item cannot be found, so the activity finishes with no result
		// reported.
		if (TextUtils.isEmpty(identifier)) {
			finished = true;
			getActivity().finish();
			return;
		}
		
		extraInfo = intent.getStringExtra("extral_info");
		serverId = intent.getStringExtra("server_id");
		roleId = intent.getStringExtra("role_id");
		descOnline = intent.getStringExtra("desc_online");
		fromMaturity = intent.getBooleanExtra("from_maturity", false);
		if (frameContext != null) {
			item = frameContext.findPlugin(identifier);
		}
		// An identifier that frameContext does not know also ends the activity silently.
		if (item == null) {
			finished = true;
			getActivity().finish();
			return;
		}
		LogUtils.info(TAG, "mItem.product.price = " + item.detail.price);

		// 加载xml的string资源
		resourceLoader = new ResourceHelper(SdkConfig.getInstance().getContext());

		resourceLoader.addResources(
				"miriren/resouce", "string", new String[] { "values.xml" });

		// 加载图片资源
		resourceLoader.addResources("miriren/resouce",
				new String[] { "drawable" });

		// Both the string values and the drawables must be registered before load() so they are
		// loaded together.
		resourceLoader.load();

		// Charge-center mode: a missing PayBean is reported as an error. Otherwise the method list
		// is shown and the promo config is requested with no callback.
		if (showType == 2) {
			if (payBean == null) {
				notifyTransaction(new PluginResult2(ResultStatus.ERROR,
						frameContext.getStringResource("pay_params_error")));
				getActivity().finish();
				return;
			} else {
				PayBean bean = payBean;
				lastMethodId = PayBasicConfig.getInt("last_method_id");
				LogUtils.debug(TAG, "showDskyChargeCenter lastMethodId:"
						+ lastMethodId);
				showDskyPaymentList(bean);
				showActivitiesDialog(null);
			}

		} else if (showType == 3) {
			showSelectCenter();
		} else if (showType == 5) {
			// Fallback mode: the intent's "method" is kept as the fallback and "first_methodid" is
			// tried first. notifyTransaction retries the kept id if the first one fails.
			originalMethodId = methodId;
			methodId = intent.getIntExtra("first_methodid", -1);
			LogUtils.info(TAG, "first_methodid =  " + methodId);
			startPaymentByPrice(methodId, item.detail.price);
			// A refusal inside startPaymentByPrice that reached the end of notifyTransaction has
			// set finished, so the plugin is not created or started.
			if (finished) {
				return;
			}
			plugin.onCreate(getActivity(), savedInstanceState);
			payParams.put("pay_from", EventReporter.PAY_FROM_DEFAULT);
			payParams.put("usewallet", "true");
			startPaymentPlugin();

		} else {
			// 封装代理支付信息
			LogUtils.debug(TAG, "onCreate showType:SHOW_TYPE_PAY_METHOD");
			// A positive "price" extra replaces the item price; the default -1 or a 0 leaves it as
			// it was.
			float price = -1;
			Intent intentExt = getActivity().getIntent();
			price = intentExt.getFloatExtra("price", -1);
			if (price > 0f)
				item.detail.price = price;
			if (payBean == null) {
				notifyTransaction(new PluginResult2(ResultStatus.ERROR,
						frameContext.getStringResource("pay_params_error")));
				getActivity().finish();
				return;
			} else {
				startPaymentByBean(methodId, payBean);
				if (finished) {   // refused: already owned, bad arguments or no such method
					return;
				}
				plugin.onCreate(getActivity(), savedInstanceState);
				payParams.put("pay_from", EventReporter.PAY_FROM_DEFAULT);
				startDskyPaymentPlugin(payBean);
			}

		}

	}

	/**
	 * Puts the fragment back into select-center mode: the choice is cleared and any open dialog is
	 * replaced. PaymentListener receives the user's pick.
	 */
	final void showSelectCenter() {
		LogUtils.info(TAG, "showSelectCenter");
		selectCenterShown = false;
		showType = 3;
		methodId = -1;
		if (selectCenterDialog != null && selectCenterDialog.isShowing()) {
			selectCenterDialog.dismiss();
		}
		SelectCenterFactory factory = SelectCenterFactory.getInstance();
		selectCenterDialog = factory.createDialog(getActivity(),
				item.detail.name, item.detail.price, methods, new PaymentListener(this));
		selectCenterDialog.show();
	}

	// 创建充值中心
	private void showDskyPaymentList(PayBean params) {
		LogUtils.debug(TAG, "showDskyPaymentList params:" + params.toString());
		LogUtils.info(TAG, "displayDskyPaymentList");
		fastPay = false;

		final ArrayList<PaymentInfo> list = (ArrayList<PaymentInfo>) SdkConfig.getInstance().getProperty("show_supported_dsky_p_list");

		if (list == null || list.size() == 0) {
			closeLoadingDialog();
			getActivity().finish();

			return;
		} else {
			LogUtils.debug(TAG, "displayDskyPaymentList get supportList:"
					+ list.size());

			EventReporter.reportEvent(params.productId, EventReporter.EVENT_SHOW_CHARGE_CENTER, "");
			paymentListDialog = PaymentDialog.create(getActivity(),
					params.productName, params.price, true, list, false, "",
					new PaymentSelectionListener(this, params));
			paymentListDialog.setOnKeyListener(new DialogKeyListener(this));// 给dilaog设置keylistener
			// The loading dialog is closed just before the list appears, so the two are never on
			// screen together.
			closeLoadingDialog();
			paymentListDialog.show();
		}
	}

	/**
	 * Makes the method and product the current ones and builds payParams. The checks run in a
	 * fixed order: -2 is a cancel, a missing item, id -1 or no methods is "invalid args", and an
	 * owned item is "already owned". Each check reports through notifyTransaction and returns. The
	 * device fields in extraParams are filled before these checks.
	 */
	void startPaymentByBean(int method, PayBean params) {
		methodId = method;
		item.detail.price = params.price;
		pluginManager = PluginManager.getInstance(getActivity());
		Activity act = SdkConfig.getInstance().getCurrentActivity();

		extraParams.put("appId", (String) SdkConfig.getInstance().getProperty("appId"));
		extraParams.put("uid", (String) SdkConfig.getInstance().getProperty("uid"));
		extraParams.put("appVersion", AppUtils.getAppVersion(act));
		extraParams.put("sdkVersion",
				SdkConfig.getInstance().getSdkVersion());
		extraParams.put("imei", AppUtils.getImei(act));
		extraParams.put("imsi", AppUtils.getImsi(act));
		extraParams.put("udid", DeviceIdUtils.getUdid(act));
		extraParams.put("channelId",
				(String) SdkConfig.getInstance().getProperty("channel_id"));
		extraParams.put("osVersion", Build.VERSION.RELEASE);
		extraParams.put("deviceName",
				(String) SdkConfig.getInstance().getProperty("deviceName"));
		extraParams.put("telOper", AppUtils.getTelOper(act));
		extraParams.put("netType", AppUtils.getNetType(act));

		extraParams.put("outOrderNo", payBean.outOrderNo);
		extraParams.put("productId", payBean.productId);
		extraParams.put("quantity", payBean.quantity);
		extraParams.put("price", payBean.price);
		extraParams.put("payMethod", String.valueOf(methodId));
		extraParams.put("extraInfo", payBean.extraInfo);
		extraParams.put("callbackUrl", payBean.callbackUrl);

		if (methodId == -2) {
			notifyTransaction(new PluginResult2(ResultStatus.CANCEL));
			return;
		}

		if (item == null || methodId == -1 || methodsCount <= 0) {
			Log.e(TAG, "unknown arguments passed in");
			notifyTransaction(new PluginResult2(ResultStatus.ERROR, "invalid args"));
			return;
		}

		if (item.paid) {
			Log.e(TAG, "product already owned.");
			notifyTransaction(new PluginResult2(ResultStatus.ERROR,
					"already owned"));
			return;
		}

		// A method id with no entry in frameContext is reported as "config error" below, not
		// thrown.
		paymentMethod = frameContext.getPluginAt(methodId);
		LogUtils.info(TAG, "=====>enter pay methodId=" + methodId
				+ "  plugin=" + paymentMethod);
		boolean found = false;

		HashMap<String, Object> orderParams = new HashMap<String, Object>();

		Activity context = getActivity();
		orderParams.put("context", context);
		orderParams.put("tel", "4000000000");
		orderParams.put("company", company);
		orderParams.put("name", item.detail.name);
		orderParams.put("productName", params.productName);
		orderParams.put("desc", params.productName);
		orderParams.put("price", params.price);
		orderParams.put("productId", params.productId);
		orderParams.put("game.name", AppUtils.getGameName(context));
		orderParams.put("id", params.productId);
		orderParams.put("identifier", item.detail.productCode);
		orderParams.put("icon", item.detail.icon);
		orderParams.put("extraInfo", extraInfo);
		orderParams.put("serverId", serverId);
		orderParams.put("roleId", roleId);
		orderParams.put("type", item.detail.type);
		orderParams.put("methodid", methodId + "");
		orderParams.put("customDiscount", customDiscount + "");
		orderParams.put("subscription", subscription);
		orderParams.put("desc_online", descOnline);
		orderParams.put("isFix", fixed);
		orderParams.put("isFastPay", fastPay);
		orderParams.put("miriRenBean", params);
		orderParams.put("referer", params.referer);
		orderParams.put("wxplanid", wxPlanId);
		orderParams.put("activities", activities);
		
		if(fromMaturity) {
			orderParams.put("from_maturity", true);
		}
		if (ResultCache.instance != null && ResultCache.instance.values.size() != 0) {
			orderParams.put("discount", ResultCache.instance.values);
		}
		if (ResultCache.instance != null && !("-1").equals(ResultCache.instance.key)) {
			orderParams.put("balance", ResultCache.instance.key);
		}
		// Merged last, so payBean's values replace same-named keys, e.g. "extraInfo" from the
		// intent is replaced by payBean.extraInfo.
		if (extraParams != null && extraParams.size() > 0)
			orderParams.putAll(extraParams);

		payParams = orderParams;

		if (paymentMethod == null) {
			Log.e(TAG,
					"found no method in ixlavik_plugins_config.xml, id="
							+ methodId);
		} else {
			String plugin_name = paymentMethod.pluginName;
			if (TextUtils.isEmpty(plugin_name)) {
				Log.e(TAG,
						"method in ixlavik_plugins_config.xml maps an empty plugin, id="
								+ methodId);
			} else {
				plugin = (PayPluginBase) pluginManager
						.getInitializedPlugin(plugin_name);
				// The plugin decides where the order is created. 1 sets needCreateOrderFromServer,
				// which makes the start methods request an order first. 2 sets
				// needServerCreateOrder, 3 sets needDskyCreateOrder and 4 clears all three. Any
				// other value leaves the configured flags untouched.
				int point = plugin.getCreateOrderPoint(paymentMethod);

				Log.d(TAG, "point:" + point);
				switch (point) {
				case 1:
					paymentMethod.needCreateOrderFromServer = true;
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				case 2:
					paymentMethod.needServerCreateOrder = true;
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				case 3:
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needDskyCreateOrder = true;
					break;
				case 4:
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				}
				// Registering the resolved method with frameContext is what marks it found;
				// reaching this line is the only success path.
				frameContext.registerPlugin(paymentMethod);
				found = true;
			}
		}

		if (!found) {
			notifyTransaction(new PluginResult2(ResultStatus.ERROR, "config error"));
		}

	}

	/**
	 * Does the same as startPaymentByBean, but from item.detail and an explicit price, and without
	 * the PayBean or device fields. Used by the fallback mode and its retry in notifyTransaction.
	 */
	void startPaymentByPrice(int method, float price) {
		methodId = method;
		item.detail.price = price;

		pluginManager = PluginManager.getInstance(getActivity());

		if (methodId == -2) {
			notifyTransaction(new PluginResult2(ResultStatus.CANCEL));
			return;
		}

		if (item == null || methodId == -1 || methodsCount <= 0) {
			Log.e(TAG, "unknown arguments passed in");
			notifyTransaction(new PluginResult2(ResultStatus.ERROR, "invalid args"));
			return;
		}

		if (item.paid) {
			Log.e(TAG, "product already owned.");
			notifyTransaction(new PluginResult2(ResultStatus.ERROR,
					"already owned"));
			return;
		}

		paymentMethod = frameContext.getPluginAt(methodId);
		LogUtils.info(TAG, "=====>enter pay methodId=" + methodId
				+ "  plugin=" + paymentMethod);
		boolean found = false;

		HashMap<String, Object> orderParams = new HashMap<String, Object>();

		Activity context = getActivity();
		orderParams.put("context", context);
		orderParams.put("tel", "4000000000");
		orderParams.put("company", company);
		orderParams.put("name", item.detail.name);
		orderParams.put("desc", item.detail.desc);
		orderParams.put("price", price);
		orderParams.put("game.name", AppUtils.getGameName(context));
		orderParams.put("id", item.detail.id);
		orderParams.put("identifier", item.detail.productCode);
		orderParams.put("icon", item.detail.icon);
		orderParams.put("extraInfo", extraInfo);
		orderParams.put("serverId", serverId);
		orderParams.put("roleId", roleId);
		orderParams.put("type", item.detail.type);
		orderParams.put("methodid", methodId + "");
		orderParams.put("customDiscount", customDiscount + "");
		orderParams.put("subscription", subscription);
		orderParams.put("desc_online", descOnline);
		orderParams.put("isFix", fixed);
		orderParams.put("isFastPay", fastPay);

		orderParams.put("activities", activities);
		if (fromMaturity) {
			orderParams.put("from_maturity", true);
		}
		if (ResultCache.instance != null && ResultCache.instance.values.size() != 0) {
			orderParams.put("discount", ResultCache.instance.values);
		}
		if (ResultCache.instance != null && !("-1").equals(ResultCache.instance.key)) {
			orderParams.put("balance", ResultCache.instance.key);
		}

		payParams = orderParams;
		if (paymentMethod == null) {
			Log.e(TAG,
					"found no method in ixlavik_plugins_config.xml, id="
							+ methodId);
		} else {
			String plugin_name = paymentMethod.pluginName;
			if (TextUtils.isEmpty(plugin_name)) {
				Log.e(TAG,
						"method in ixlavik_plugins_config.xml maps an empty plugin, id="
								+ methodId);
			} else {
				plugin = (PayPluginBase) pluginManager.getInitializedPlugin(plugin_name);
				int point = plugin.getCreateOrderPoint(paymentMethod);

				Log.d(TAG, "point:" + point);
				switch (point) {
				case 1:
					paymentMethod.needCreateOrderFromServer = true;
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				case 2:
					paymentMethod.needServerCreateOrder = true;
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				case 3:
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needDskyCreateOrder = true;
					break;
				case 4:
					paymentMethod.needServerCreateOrder = false;
					paymentMethod.needCreateOrderFromServer = false;
					paymentMethod.needDskyCreateOrder = false;
					break;
				}
				frameContext.registerPlugin(paymentMethod);
				found = true;
			}
		}

		if (!found) {
			notifyTransaction(new PluginResult2(ResultStatus.ERROR, "config error"));
		}

	}

	/**
	 * When the method needs a server order, an order is created first and PayQueryCallback
	 * continues the pay; otherwise pay() runs at once. With no network, the shared callback gets
	 * NETWORK_ERROR before any request.
	 */
	final void startPaymentPlugin() {
		LogUtils.info(TAG, "startPaymentPlugin");
		Log.d(TAG, "mPaymentMethod.needCreateOrderFromServer="
				+ paymentMethod.needCreateOrderFromServer);

		if (paymentMethod.needCreateOrderFromServer) { // 需要先向服务器请求订单号
			PayCallback callback = payCallback;

			if (!AppUtils.isNetworkAvailable(getActivity())) {
				closeLoadingDialog();
				callback.onPayFailed(frameContext.getStringResource("NETWORK_ERROR"));
				return;
			}
			LogUtils.debug(TAG, "createOrderBeforePaid");
			HashMap<String, Object> orderExtraParams = new HashMap<String, Object>();
			orderExtraParams.put("product_id", item.detail.id);

			// Online pricing, used when the item type is 3, in charge-center mode, or when the
			// plugin asks for order type 8, sends a random product id prefixed with "2", p_version
			// 1 and the online description. It also switches the order type from 2 to 8.
			int orderType = 2;
			if (item.detail.type == 3 || showType == 2
					|| plugin.getOrderType() == 8) {
				LogUtils.debug(TAG, "add online server_id/extral_info ");
				// 线上计费点时 p_version 置为 1
				orderExtraParams.put("product_id",
						"2" + DataUtils.generateRandomId());
				orderExtraParams.put("p_version", 1);
				orderExtraParams.put("product_name", descOnline);
				orderType = 8;
			}
			orderExtraParams.put("discount", customDiscount + "");
			orderExtraParams.put("extral_info", extraInfo);
			orderExtraParams.put("server_id", serverId);
			if (plugin != null) {
				// The plugin may add its own fields before the order request is built.
				plugin.orderCreateBeforePaid(orderExtraParams);
			}

			// create order first
			OrderCreator creator = OrderCreator.getInstance();
			creator.createPayment(methodId, orderType, item.detail.price, orderExtraParams, false,
					new PayQueryCallback(this, callback));
		} else {
			pay();
		}
	}

	/**
	 * Creates a signed order on the server from the PayBean before paying, or calls pay() when the
	 * method needs no server order. Every failure goes to the shared callback as onPayFailed with
	 * a resource string, after the loading dialog is closed.
	 */
	void startDskyPaymentPlugin(PayBean params) {
		LogUtils.info(TAG, "startDskyPaymentPlugin");
		payStartTime = System.currentTimeMillis();

		// 需要先向服务器请求订单号

		if (paymentMethod.needCreateOrderFromServer) {
			PayCallback callback = payCallback;
			LogUtils.debug(TAG, "createDskyOrder bean:" + params.toString());
			String error = null;

			if (AppUtils.isNetworkAvailable(getActivity())) {
				LogUtils.debug(TAG, "createDskyOrderBeforePaid start ===>");
				DlogReporter.reportEventExt("jh_event_id_createOrder_point", "createOrder", "0", null);
				if (params == null) {
					error = e.getString("pay_params_error");
					closeLoadingDialog();
					if (callback == null)
						return;
					callback.onPayFailed(error);
					return;
				}

				Activity act = SdkConfig.getInstance().getCurrentActivity();
				// Connectivity is checked again with the current SDK activity, which may differ
				// from this fragment's activity.
				boolean available = AppUtils.isNetworkAvailable(act);

				if (!available) {
					error = e.getString("network_no_connect");
					closeLoadingDialog();
					if (callback == null) {
						return;
					}

					callback.onPayFailed(error);
					return;
				} else {
					// create order first
					HashMap<String, Object> map = buildCreateOrderParams(params, callback, act);
					// A null or empty map means a required field, the encoding or the appKey was
					// missing, and is reported as a parameter error.
					if (map == null || map.size() == 0) {
						error = e.getString("pay_params_error");
						closeLoadingDialog();
						if (callback == null) {
							return;
						} else {
							callback.onPayFailed(error);
							return;
						}
					}
					
					// Stored statically with the start time and method id, so the order callback
					// can compute how long creation took.
					createOrderStats = new RequestParams();
					long startTime = System.currentTimeMillis();
					createOrderStats.put("startTime", Long.valueOf(startTime));
					createOrderStats.put("methodId", Integer.valueOf(methodId));
					OrderCreator creator = OrderCreator.getInstance();

					creator.createOrder(map, new CreateOrderCallback(this, callback, params, startTime));
					return;
				}
			}

			error = frameContext.getStringResource("NETWORK_ERROR");
			closeLoadingDialog();
			callback.onPayFailed(error);
			return;
		} else {
			pay();
			return;
		}

	}

	/**
	 * Static, so all instances share them and the latest request or result replaces earlier
	 * values.
	 */
	static RequestParams createOrderStats;
	static RequestParams notifyStats;

	/**
	 * Watches for packages being installed, with the "package" data scheme that PACKAGE_ADDED
	 * broadcasts carry. The same receiver object is registered again on each call.
	 */
	private void regPackageReceiver(String packageName) {
		if (packageReceiver == null) {
			packageReceiver = new PackageRemovedReceiver(this, packageName);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addDataScheme("package");
		getActivity().registerReceiver(packageReceiver, intentFilter);
	}

	/**
	 * The loading dialog and the pay step are both posted through frameContext, so the dialog
	 * request is queued ahead of PayRunnable.
	 */
	final void commonPayAction() {
		LogUtils.info(TAG, "commonPayAction");
		String waitingMessage = frameContext.getStringResource("wait_for_server_response");
		LogUtils.debug(TAG, "showWaitDialog");
		if (frameContext != null) {
			frameContext.post(new LoadingDialogShower(this, waitingMessage));
		}
		LogUtils.error(TAG, "<---commonPayAction pay params");
		for (String key : payParams.keySet()) {
			LogUtils.debug(TAG, key + ":" + payParams.get(key) + "\n");
		}
		LogUtils.error(TAG, "commonPayAction pay params--->");
		frameContext.post(new PayRunnable(this));
	}

	/**
	 * 进入这个方法的时候，paymentMethod已经不是null了
	 */
	final void pay() {
		LogUtils.info(TAG, "pay");
		// 需要关联APK时，检查是否已安装
		if (paymentMethod.needRelatedApk) {
			String pkgName = paymentMethod.relatedApkPackage;
			if (TextUtils.isEmpty(pkgName)) {
				throw new RuntimeException(
						"need related apk, but attribute 'relatedApkPackage' was not set");
			}
			try {
				getActivity().getPackageManager().getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				showInstallPluginDialog();
				regPackageReceiver(pkgName);
				return;
			}
		}

		commonPayAction();
	}

	/**
	 * 插件APK未安装提示框
	 */
	final void showInstallPluginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(frameContext
				.getStringResource("tips_install_apk_plugin"));
		builder.setNegativeButton(
				frameContext.getStringResource("not_installed"),
				new FinishOnClickListener(this));
		builder.setOnCancelListener(new FinishOnCancelListener(this));
		installDialog = builder.show();
	}

	/**
	 * Single exit for every pay result. It logs stats, may retry in fallback mode, finishes the
	 * activity for the current mode and, when allowed, hands the manager a result bundle.
	 */
	void notifyTransaction(PluginResult2 result) {
		// Once a final result has gone to the manager, later results of the same pay are dropped.
		if (ended) {
			return;
		}
		closeLoadingDialog();

		boolean shouldSkip = false;
		ResultStatus status = result.getStatus();
		LogUtils.info(TAG, "notifyTransaction showType = " + showType + ",status:"+ status);
		// Status 0 is OK, 2 is cancel and 1 is anything else. Time is the current time minus
		// payStartTime; e.g. start 1,000 and end 4,250 give time 3,250 ms. The point event is
		// logged with "1" for OK and "3" otherwise.
		notifyStats = new RequestParams();
		notifyStats.put("startTime", Long.valueOf(payStartTime));
		notifyStats.put("methodId", Integer.valueOf(methodId));

		if (status == ResultStatus.OK) {
			notifyStats.put("status", Integer.valueOf(0));
			long endTime = System.currentTimeMillis();
			notifyStats.put("time", Long.valueOf(endTime - payStartTime));
			notifyStats.put("endTime", Long.valueOf(endTime));
			DlogReporter.reportEvent("jh_event_id_paymethod", "paymethodId", notifyStats.toString());
			RequestParams params = new RequestParams();
			params.put("status", Integer.valueOf(0));
			params.put("methodId", Integer.valueOf(methodId));
			params.put("msg", result.getMessage());
			DlogReporter.reportEventExt("jh_event_id_paymethod_point", "paymethodId", "1", params.toString());
		} else if(status == ResultStatus.CANCEL) {
			notifyStats.put("status", Integer.valueOf(2));// 已取消
			long endTime = System.currentTimeMillis();
			notifyStats.put("time", Long.valueOf(endTime - payStartTime));
			notifyStats.put("endTime", Long.valueOf(endTime));
			DlogReporter.reportEvent("jh_event_id_paymethod", "paymethodId", notifyStats.toString());
			RequestParams params = new RequestParams();
			params.put("status", Integer.valueOf(2));// 已取消
			params.put("methodId", Integer.valueOf(methodId));
			params.put("msg", result.getMessage());
			DlogReporter.reportEventExt("jh_event_id_paymethod_point", "paymethodId", "3", params.toString());
		} else {
			notifyStats.put("status", Integer.valueOf(1));// 失败
			notifyStats.put("errorcode", Integer.valueOf(1));
			notifyStats.put("errormsg", result.getMessage());
			long endTime = System.currentTimeMillis();
			notifyStats.put("time", Long.valueOf(endTime - payStartTime));
			notifyStats.put("endTime", Long.valueOf(endTime));
			DlogReporter.reportEvent("jh_event_id_paymethod", "paymethodId", notifyStats.toString());
			RequestParams params = new RequestParams();
			params.put("status", Integer.valueOf(1));// 失败
			params.put("methodId", Integer.valueOf(methodId));
			params.put("msg", result.getMessage());
			DlogReporter.reportEventExt("jh_event_id_paymethod_point", "paymethodId", "3", params.toString());
		}

		// In fallback mode a non-OK result retries the kept method unless it is the one that just
		// failed or is 1001. E.g. first 1003 fails with kept 1000: the pay retries with 1000.
		// Since methodId is then 1000, a second failure skips this and ends normally.
		if (5 == showType && status != ResultStatus.OK) {
			if (originalMethodId != methodId && originalMethodId != 1001) {
				LogUtils.info(TAG, "second  pay == " + originalMethodId);
				startPaymentByPrice(originalMethodId, item.detail.price);
				startPaymentPlugin();
				return;
			}
		}

		if (selectCenterDialog != null) {
			LogUtils.info(TAG, "selectdialog = " + selectCenterDialog.isShowing());

		}
		finished = true;
		if (FileUtil.debug) {
			Log.i(TAG, "notify transaction result...");
		}
		boolean isShowSelectCenterAgain = false;
		if (paidNotifyDialog != null && paidNotifyDialog.isShowing()) {
			paidNotifyDialog.dismiss();
		}

		LogUtils.info(TAG, "third = " + ThirdPartyManager.isThirdPartyMethod(methodId) + "   methodId = " + methodId);
		Activity act = SdkConfig.getInstance().getCurrentActivity();
		// Mode 4 finishes on OK or ERROR, once the select center has been shown, or for a method
		// that is not third-party. Any other result, such as a cancelled third-party pay, shows
		// the select center again.
		if (showType == 4) {
			LogUtils.debug(TAG, "notifyTransaction 111");
			if ((status == ResultStatus.OK || status == ResultStatus.ERROR ) || selectCenterShown || !ThirdPartyManager.isThirdPartyMethod(methodId)) {
				if (act != null) {
					act.finish();
				}
			} else {
				isShowSelectCenterAgain = true;
			}
		} else if (showType == 3) {
			LogUtils.debug(TAG, "notifyTransaction 222");
			if ((status == ResultStatus.OK || status == ResultStatus.ERROR ) || selectCenterShown) {
				if (act != null) {
					act.finish();
				}
			} else {
				shouldSkip = true;
			}
		} else {
			LogUtils.debug(TAG, "notifyTransaction 333");
			// Other modes finish unless only an order was created, since the pay itself is still
			// to come.
			if (status != ResultStatus.CREATED_ORDER) {
				if (act != null) {
					act.finish();
				}
			}
		}

		if (status == ResultStatus.ERROR) {
			LogUtils.debug(TAG, "notifyTransaction 444");
			String message = result.getMessage();
			message = (message == null) ? "" : message;
			LogUtils.debug(TAG, "notifyTransaction ERROR:" + message);
			// The literal "not_supported" and the NETWORK_ERROR text each get a toast; other error
			// messages show none.
			if (message.equals("not_supported")) {
				frameContext.makeToast(frameContext.getStringResource("method_not_supported"));
			}
			if (message.equals(frameContext.getStringResource("NETWORK_ERROR"))) {
				frameContext.makeToast(frameContext.getStringResource("NETWORK_ERROR"));
			}
		}

		LogUtils.debug(TAG, "notifyTransaction mMethodCount:" + methodsCount + ",mMethodId:" + methodId + ",mPaymentMethod:" + paymentMethod);
		// A result is handed to the manager only for a cancel id, OK, WAIT, or when there is at
		// most one method. E.g. with 3 methods an ERROR hands nothing over and ended stays false.
		if (methodId == -2 || status == ResultStatus.OK || status == ResultStatus.WAIT || methodsCount <= 1 ) {
			LogUtils.debug(TAG, "notifyTransaction 555");
			Bundle finalBundle = new Bundle();
			int type = item.detail.type;

			finalBundle.putInt("transaction_id", transactionId);
			finalBundle.putInt("type", type);
			finalBundle.putString("product_id", item.detail.id);
			finalBundle.putInt("method", methodId);
			finalBundle.putString("identifier", item.detail.productCode);
			finalBundle.putFloat("price", item.detail.price);
			if (paymentMethod != null) {
				finalBundle.putBoolean("is_third_party", paymentMethod.isThirdPartPay);
			} else {
				finalBundle.putBoolean("is_third_party", true);
			}

			// Type 3 items use order type 8, the same choice startPaymentPlugin makes for online
			// pricing; all other types use 2.
			int orderType = 2;
			if (type == 3) {
				orderType = 8;
			}
			finalBundle.putInt("order_type", orderType);
			if (status == ResultStatus.OK) {
				LogUtils.debug(TAG, "notifyTransaction 666");
				String act_id = frameContext.getVersion();
				if (act_id != null)
					finalBundle.putString("act_id", act_id);

				Bundle ordersDetails = new Bundle();
				ordersDetails.putLong("client_time", clientStartTime / 1000);
				ordersDetails.putLong("callback_use_time",
						(System.currentTimeMillis() - clientStartTime) / 1000);
				ordersDetails.putString("net_type", AppUtils.getNetType(act));
				ordersDetails.putString("ip", AppUtils.getLocalIp());
				ordersDetails
						.putString("security_software",
								new SecurityAppDetector()
										.getSecurityAppNames(act));

				// The "MIUI-" prefix is added when com.miui.backup is installed, then the build's
				// incremental version is appended.
				String os = "";
				if (AppUtils.isPackageInstalled(act, "com.miui.backup")) {
					os = "MIUI-";
				}
				os += Build.VERSION.INCREMENTAL;
				ordersDetails.putString("os", os);
				ordersDetails.putString("imsi", AppUtils.getImsi(act));
				ordersDetails.putString("imei", AppUtils.getImei(act));
				ordersDetails.putString("apk_sign",
						AppUtils.getApkSignature(act));

				// Code 2 means the result data is a RequestParams. Its non-null values are copied
				// as strings into the order details, and an entry that fails to convert is
				// skipped. "method" is added afterwards, so it is not in the copy.
				if (result.getCode() == 2) {
					RequestParams params = (RequestParams) result.getData();
					Set<Map.Entry<String, JsonValue>> entry = params.entries();
					if (entry.size() > 0) {
						for (Map.Entry<String, JsonValue> entry2 : entry) {
							try {
								if (entry2.getValue() == null
										|| entry2.getValue().isNull()) {
									continue;
								}
								ordersDetails.putString(entry2.getKey(),
										entry2.getValue().asString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					LogUtils.debug(TAG, "notifyTransaction 777");
					params.put("method", Integer.valueOf(methodId));
				}
				finalBundle.putBundle("order_details", ordersDetails);
			}

			// add unique order_id
			if (payParams != null) {
				LogUtils.debug(TAG, "notifyTransaction 888");
				// String.valueOf turns a missing key into the text "null", so these bundle fields
				// are never Java null.
				String orderId = String.valueOf(payParams.get("order.id"));
				String thirdStatusCode = String.valueOf(payParams.get("third_status_code"));
				finalBundle.putString("order_id", orderId);
				finalBundle.putString("third_status_code", thirdStatusCode);

				LogUtils.info(TAG, "orderId = " + orderId);
				LogUtils.info(TAG, "third_status_code = " + thirdStatusCode);
			}

			LogUtils.debug(TAG, "notifyTransaction isShowSelectCenterAgain:"
					+ isShowSelectCenterAgain);
			if (isShowSelectCenterAgain) {
				LogUtils.debug(TAG, "notifyTransaction 999");
				handler.post(new InitRunnable(this));
			} else if (shouldSkip) {

			} else {
				LogUtils.debug(TAG, "notifyTransaction 10 10 10");
				if (selectCenterDialog != null
						&& selectCenterDialog.isShowing()) {
					selectCenterDialog.dismiss();
				}

				// Only a final status ends the pay; CREATED_ORDER leaves ended false so the real
				// result of the same pay can still be reported.
				ended = status != ResultStatus.CREATED_ORDER;
				frameContext.onTransactionFinished(plugin, finalBundle, result, showType);
			}

		}

	}


	/**
	 * Marks the host activity as current in SdkConfig before the plugin resumes. Method 1008 also
	 * closes the loading dialog on return.
	 */
	protected final void handleResume() {
		if (FileUtil.debug) {
			Log.i(TAG, "onResume");
		}
		SdkConfig.getInstance().setCurrentActivity(getActivity());

		if (plugin != null) {
			plugin.onResume(getActivity());
		}

		if (paymentMethod != null && paymentMethod.methodId == 1008) {
			closeLoadingDialog();
		}
	}

	private AlertDialog paidNotifyDialog;



	/**
	 * The paid-notify prompt appears on the first gain of focus for a method with showPaidNotify.
	 * The field stays set afterwards, so it is not shown again; failures to show are printed only
	 * while the pay is unfinished.
	 */
	public final void handleWindowFocus(boolean hasFocus) {
		if (FileUtil.debug) {
			Log.i(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
		}

		if (plugin != null) {
			plugin.onWindowFocusChanged(getActivity(), hasFocus);
		}

		if (hasFocus && paymentMethod != null && paymentMethod.showPaidNotify
				&& paidNotifyDialog == null) {
			AlertDialog.Builder builder = new DialogBuilder(this, getActivity());
			builder.setTitle(frameContext.getStringResource("paid_notify_title"));
			builder.setMessage(frameContext.getStringResource("paid_notify_msg"));
			builder.setPositiveButton(frameContext.getStringResource("paid_notify_ok"),
					new PaymentCancelListener(this));
			builder.setNegativeButton(frameContext.getStringResource("paid_notify_cancel"),
					new PaymentCancelButtonListener(this));
			builder.setOnCancelListener(new CancelEventListener(this));
			builder.setCancelable(false);

			try {
				paidNotifyDialog = builder.create();
				paidNotifyDialog.show();
			} catch (Exception e) {
				if (!finished) {
					e.printStackTrace();
				}
			}
		}
	}

	protected final void handlePause() {
		super.onPause();
		if (FileUtil.debug) {
			Log.i(TAG, "onPause");
		}

		// The pause is forwarded only once a plugin has been chosen.
		if (plugin != null) {
			plugin.onPause(getActivity());
		}
	}

	protected final void handleStop() {
		super.onStop();
		if (FileUtil.debug) {
			Log.i(TAG, "onStop");
		}
	}

	/**
	 * Releases the plugin, the dialogs and the install receiver. A pay that never finished is then
	 * reported as CANCEL, so the caller always hears of an abandoned request.
	 */
	protected final void handleDestroy() {
		if (FileUtil.debug) {
			Log.i(TAG, "onDestroy");
		}

		if (plugin != null) {
			plugin.onDestroy(getActivity());
		}

		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {

		}

		if (packageReceiver != null) {
			getActivity().unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}

		closeLoadingDialog();
		if (installDialog != null) {
			try {
				installDialog.dismiss();
			} catch (Exception e) {
			}

			installDialog = null;
		}

		if (secondaryDialog != null) {
			try {
				secondaryDialog.dismiss();
			} catch (Exception e) {
				
			}
			secondaryDialog = null;
		}
		
		if (!finished) {
			if (FileUtil.debug) {
				Log.i(TAG, "destroyed unexpectedly");
			}
			notifyTransaction(new PluginResult2(ResultStatus.CANCEL));
		}

		if (plugin != null) {
			plugin.onDestroy(getActivity());
		}
	}

	protected final void handleStart() {
		super.onStart();

	}

	/**
	 * 私有方法，请确保payBean不为null
	 * 
	 * @param payBean
	 * @param callback
	 * @param activity
	 */
	private HashMap<String, Object> buildCreateOrderParams(PayBean payBean, PayCallback callback, Activity activity) {
		LogUtils.debug(TAG, "initCreateOrderParams");
		// 设备信息
		final String appId = (String) SdkConfig.getInstance().getProperty("appId");
		final String uid = (String) SdkConfig.getInstance().getProperty("uid") ;
		final String channelId = (String) SdkConfig.getInstance().getProperty("channel_id");
		String deviceName = (String) SdkConfig.getInstance().getProperty("deviceName");

		String appVersion = AppUtils.getAppVersion(activity);
		String sdkVersion = SdkConfig.getInstance().getSdkVersion();

		String imei = AppUtils.getImei(activity);
		String imsi = AppUtils.getImsi(activity);
		String udid = DeviceIdUtils.getUdid(activity);

		String netType = AppUtils.getNetType(activity);
		String osVersion = Build.VERSION.RELEASE;
		String simType = AppUtils.getTelOper(activity);
		LogUtils.debug(TAG, "createDskyOrderBeforePaid " + "params:" + "\nappid:"
				+ appId + "\nuid:" + uid + "\nappVersion:" + appVersion + "\nsdkVersion:"
				+ sdkVersion + "\nimei:" + imei + "\nimsi:" + imsi + "\nudid:" + udid
				+ "\nchannelId:" + channelId + "\nosVersion:" + osVersion + "\ndeviceName:"
				+ deviceName + "\nsimType:" + simType + "\nnetType:" + netType);
		// 服务器请求参数封装
		LogUtils.debug(TAG, "createDskyOrderBeforePaid PayBean:" + payBean.toString());
		String outOrderNo = payBean.outOrderNo;
		String productId = payBean.productId;
		int quantity = payBean.quantity;
		float price = payBean.price;
		String extraInfo = payBean.extraInfo;
		String callbackUrl = payBean.callbackUrl;
		String payMethod = String.valueOf(methodId);
		if (outOrderNo == null || TextUtils.isEmpty(outOrderNo)
				|| productId == null || TextUtils.isEmpty(productId)
				|| payMethod == null || TextUtils.isEmpty(payMethod)) {
			return null;
		}

		HashMap<String, Object> orderExtraParams = new HashMap<String, Object>();
		// Fields added by the plugin are cast to String when copied, so each value it adds must be
		// a String.
		if (plugin != null) {
			plugin.orderCreateBeforePaid(orderExtraParams);
		}

		// A quantity of 0 or less is sent as 1, e.g. quantity 0 becomes 1.
		quantity = (quantity <= 0) ? 1 : quantity;

		RequestParams map = new RequestParams();
		map.put("appId", appId);
		map.put("uid", uid);
		map.put("appVersion", appVersion);
		map.put("sdkVersion", sdkVersion);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("udid", udid);
		map.put("channelId", channelId);
		map.put("osVersion", osVersion);
		map.put("deviceName", deviceName);
		map.put("telOper", simType);
		map.put("netType", netType);
		map.put("outOrderNo", outOrderNo);
		map.put("productId", productId);
		map.put("quantity", Integer.valueOf(quantity));
		map.put("price", Float.valueOf(price));
		map.put("payMethod", payMethod);
		map.put("extraInfo", extraInfo);
		map.put("callbackUrl", callbackUrl);
		map.put("productName", payBean.productName);
		for (int i = 0; i < orderExtraParams.size(); i++) {
			for (String key : orderExtraParams.keySet()) {
				map.put(key, (String) orderExtraParams.get(key));
			}
		}
		String data;
		try {
			data = Base64Util.encode(map.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}

		String appKey = SdkConfig.getInstance().getConfig("appKey");
		if (appKey == null || TextUtils.isEmpty(appKey)) {
			return null;
		}

		String dataAndAppKey = data + appKey;
		String sign;
		try {
			sign = URLEncoder.encode(DataUtils.md5(dataAndAppKey.toString().getBytes("UTF-8")).toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(TAG, "===> createOrder data:" + data + "\n sign:" + sign);
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		params.put("sign", sign);
		params.put("signType", "MD5");


		return params;
	}

	/**
	 * 进行MD5验签
	 * 
	 * @param dataJson
	 * @param sign
	 * @return
	 */
	public static boolean verifySign(String dataJson, String sign) {
		try {
			String priKey = SdkConfig.getInstance().getConfig("appKey");
			if (priKey == null || TextUtils.isEmpty(priKey)) {
				return false;
			}

			dataJson += priKey;
			String copySign = DataUtils.md5(dataJson).toUpperCase();
			LogUtils.debug(TAG, "orderCreateDataVerify data md5:" + copySign);

			if (dataJson == null || TextUtils.isEmpty(dataJson)
					|| copySign == null || TextUtils.isEmpty(copySign)
					|| !sign.equals(copySign)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(TAG, "orderCreateDataVerify signVerify exception:"
					+ e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Merges the top-level fields, minus payInfo, with the fields parsed from payInfo. payInfo's
	 * fields are added last, so they win on a shared key. Empty input returns null. A
	 * JSONException closes the loading dialog and returns an empty map, since merging happens only
	 * at the end.
	 */
	Map<String, Object> parseOrderCallback(String str) {
		String data;
		LogUtils.debug(TAG, "getOrderCallbackParams str:" + str);
		if (str == null || TextUtils.isEmpty(str)) {
			return null;
		}

		Map<String, Object> result = new HashMap<String, Object>();

		try {

			Map<String, Object> MiriRenData = new HashMap<String, Object>();
			MiriRenData.putAll(DataUtils.parseMap(str));

			MiriRenData.remove("payInfo");

			Set<String> keys = MiriRenData.keySet();
			LogUtils.error(TAG, "<---MiriRenData map");
			for (String key : keys) {
				LogUtils.debug(TAG, key + ":" + MiriRenData.get(key) + "\n");
			}
			LogUtils.error(TAG, "MiriRenData map--->");
			JSONObject jo = new JSONObject(str);
			data = jo.optString("payInfo");
			LogUtils.debug(TAG, "payInfoObj:" + data);

			Map<String, Object> MiriRenInfo = new HashMap<String, Object>();
			MiriRenInfo.putAll(DataUtils.parseMap(data));
			keys = MiriRenInfo.keySet();
			LogUtils.error(TAG, "<---MiriRenInfo map");
			for (String key : keys) {
				LogUtils.debug(TAG, key + ":" + MiriRenInfo.get(key) + "\n");
			}
			LogUtils.error(TAG, "MiriRenInfo map--->");

			result.putAll(MiriRenData);
			result.putAll(MiriRenInfo);
		} catch (JSONException e) {
			closeLoadingDialog();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The order-creation paths report to it: onPayResult with the order data on success,
	 * onPayFailed with a message otherwise.
	 */
	interface PayCallback {

		/**
		 * 封装参数成功
		 */
		public void onPayResult(Map<String, Object> data);

		/**
		 * 支付失败
		 */
		public void onPayFailed(String error);
	}

	interface ActivitiesCallback {
		void onActivitiesDone();
	}

	/**
	 * Requests the promo config only when method code 1009 is in the supported list.
	 * ConfigCallback gets the fragment and the optional callback, so a null callback is allowed.
	 */
	private void showActivitiesDialog(final ActivitiesCallback activitiesCallback) {
		LogUtils.debug(TAG, "<---IxlavikFragment getActivities");

		ArrayList<PaymentInfo> pList = (ArrayList<PaymentInfo>) SdkConfig.getInstance().getProperty("show_supported_dsky_p_list");
		if (pList == null || pList.size() == 0) {
			return;
		} else {
			boolean isSupport = false;
			for(PaymentInfo paymentInfo: pList) {
				LogUtils.debug(TAG, "showDskyLastPayment" + " supportPayment:" + paymentInfo.code + "|" + paymentInfo.name
						+ "|lastPayMethodId:" + methodId);
				if(paymentInfo.code == 1009) {
					isSupport = true;
					break;
				}
			}
			if (!isSupport) {
				return;
			}
			HashMap<String, Object> params = buildActivitiesParams();
			ActivitiesRequester requester = ActivitiesRequester.getInstance();
			requester.requestActivities(params, new ConfigCallback(this, activitiesCallback));
		}

	}

	/**
	 * Signs like buildCreateOrderParams, but only appId and uid are encoded. Returns null when
	 * encoding fails or the appKey is missing.
	 */
	private HashMap<String, Object> buildActivitiesParams() {
		LogUtils.debug(TAG, "IxlavikFragment initActivitiesParams");
		// 设备信息
		String appId = (String) SdkConfig.getInstance().getProperty("appId");
		String uid = (String) SdkConfig.getInstance().getProperty("uid");
		RequestParams map = new RequestParams();
		map.put("appId", appId);
		map.put("uid", uid);
		String data;
		try {
			data = Base64Util.encode(map.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		if (data == null || TextUtils.isEmpty(data)) {
			return null;
		}

		String appKey = SdkConfig.getInstance().getConfig("appKey");
		if (appKey == null || TextUtils.isEmpty(appKey)) {
			return null;
		}

		String dataAndAppKey = data + appKey;
		String sign;
		try {
			sign = URLEncoder.encode(DataUtils.md5(dataAndAppKey.toString().getBytes("UTF-8")).toUpperCase(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (sign == null || TextUtils.isEmpty(sign)) {
			return null;
		}
		LogUtils.debug(TAG, "===> createOrder data:" + data + "\n sign:" + sign);
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("data", URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		params.put("sign", sign);
		params.put("signType", "MD5");
		return params;
	}
}
