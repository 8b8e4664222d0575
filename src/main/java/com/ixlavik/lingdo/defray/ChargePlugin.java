/*
 * Connects the app's plugin payment interface to the pay SDK reached through HotfixDispatcher.
 * After login, onUserLoggedIn starts the SDK with ids from IdsLingdoCache and sets isInit only
 * when the SDK reports success. A charge runs in two stages. First, create posts to the main
 * looper and asks Payment.create for a server order. On success it passes a rebuilt map to
 * channelPay (the cashier page) or to startPayByMethodId (a fixed method). Both stages report
 * through the handler held in payHandler, and dskyPaymethodId carries the chosen method from the
 * request to the second stage.
 */
package com.ixlavik.lingdo.defray;

import static com.ixlavik.lingdo.base.plugin.PluginResult.Status.CANCEL;
import static com.ixlavik.lingdo.base.plugin.PluginResult.Status.ERROR;
import static com.ixlavik.lingdo.base.plugin.PluginResult.Status.OK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivio.lib.core.SdkConfig;
import com.miriren.android.HotfixDispatcher;
import com.miriren.android.InitListener;
import com.miriren.android.PayBean;
import com.miriren.android.PayCallback;
import com.miriren.android.SdkInitParams;
import com.ixlavik.lingdo.base.plugin.Plugin;
import com.ixlavik.lingdo.base.plugin.PluginResult;
import com.ixlavik.lingdo.base.plugin.PluginResult.Status;
import com.ixlavik.lingdo.base.plugin.PluginResultHandler;
import com.ixlavik.lingdo.defray.pay.Payment;
import com.ixlavik.lingdo.interfaces.ChargeFrameInterface;
import com.ixlavik.lingdo.interfaces.leisure.OnLoginListener;
import com.ixlavik.lingdo.lib.config.IdsLingdoConfig;
import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;
import com.ixlavik.lingdo.lib.internal.RequestCallback;
import com.ixlavik.lingdo.lib.internal.ServerError;
import com.ixlavik.lingdo.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gdp 支付分装类
 */
@SuppressWarnings("deprecation")
public class ChargePlugin extends Plugin implements ChargeFrameInterface , OnLoginListener {
    String TAG = getClass().getSimpleName();
    /**
     * Passed as the order type to every Payment.create call made by create.
     */
    public static final int ORDER_TYPE_VIRTUAL_MONEY = 8;
    /**
     * Lazily created by getInstance; the public constructor still allows other instances that do
     * not share its state.
     */
    private static ChargePlugin sPlugin;
    private Handler ChargePluginHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in step with the "charge_once" entry in SdkConfig by setCharegeOnce.
     */
    private boolean chargeOnce = false;
    /**
     * Overwritten by each showChargeView or startPayByMethodId call, so a charge still pending
     * reports to the handler of the most recent request.
     */
    PluginResultHandler payHandler;
    /**
     * Written only by the init listener in onUserLoggedIn; both pay methods refuse to open the SDK
     * while it is false.
     */
    boolean isInit = false;
    private int dskyPaymethodId = -1; // 渠道支付id
    /**
     * createLDOrderStart is stamped with the wall-clock time each time create is called.
     */
    private long createLDOrderStart,createChannelOrderStart = 0l;

    public ChargePlugin() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ChargePlugin getInstance() {
        if (sPlugin == null) {
            sPlugin = new ChargePlugin();
        }
        return sPlugin;
    }

    @Override
    protected void onInitialize(Context context) {
        // 不需要初始化
        Log.d(TAG, "onInitialize");
    }

    /**
     * Wraps status and payload in a PluginResult and hands delivery to post; a null handler drops
     * the result silently.
     */
    final void onCallBack(final PluginResultHandler result, final Status status, final Object str) {
        if (result != null)
            post(new Runnable() {
                @Override
                public void run() {
                    result.sendResult(new PluginResult(status, str));
                }
            });
    }

    /**
     * 离斯支付
     *
     */
    final void channelPay(HashMap<String, Object> objs){
        // Before the SDK init callback has succeeded, the charge fails at once without showing any
        // page.
        if (!isInit) {
            LogUtil.d(TAG, "gdp-SDK 初始化失败");
            onCallBack(payHandler, ERROR, "支付失败的回调");
            return;
        }
        final PayBean mUsePayBean = new PayBean();
        // These keys are exactly the ones create puts in its success map.
        mUsePayBean.callbackUrl = (String) objs.get("notifyurl");
        mUsePayBean.desc = (String) objs.get("product_des");
        mUsePayBean.productName = (String) objs.get("productName");
        mUsePayBean.extraInfo = (String) objs.get("extral_info");
        mUsePayBean.outOrderNo = (String) objs.get("orderId");
        // The cast needs a Float; create stores its float price, boxed, under this key.
        mUsePayBean.price = (Float) objs.get("wapMoney");
        // The product id comes from configuration, not from the "product_id" entry in the map.
        mUsePayBean.productId = getGDPParam("gdp_productid");
        mUsePayBean.quantity = 1;
        // 显示支付界面
        HotfixDispatcher.showChargePage(mUsePayBean, new PayCallback() {

            @Override
            public void onOrderCreated(String orderId) {
                LogUtil.d(TAG, "gdp orderid created:" + orderId);

            }

            @Override
            public void onChargePageSuccess(String orderInfo) {
                LogUtil.d(TAG, "gdp-支付成功的回调" + orderInfo);
                // Success reports our own server order id (outOrderNo), not the SDK's orderInfo
                // string.
                onCallBack(payHandler, OK, mUsePayBean.outOrderNo);
            }

            @Override
            public void onChargePageFailed(int errorCode, String errorMsg) {
                LogUtil.d(TAG, "gdp-支付失败的回调:" + errorMsg);
                onCallBack(payHandler, ERROR, errorMsg);
            }

            @Override
            public void onChargePageCancel() {
                LogUtil.d(TAG, "gdp-支付取消的回调");
                onCallBack(payHandler, CANCEL, "支付取消的回调");
            }
        });
    }

    @Override
    public void onUserLoggedIn(final Activity activity) {
        String appId = getGDPParam("gdp_appid");      //参数一  必填
        String uid = (String) IdsLingdoCache.get().get("open_id");
        String qqAppId = (String) IdsLingdoCache.get().getParamsValue("QQ_APP_ID");
        String wxAppId = (String) IdsLingdoCache.get().getParamsValue("WECHAT_APP_ID");
        // Falls back to the "openid" cache entry when "open_id" is missing or empty.
        if (TextUtils.isEmpty(uid))
            uid = (String) IdsLingdoCache.get().get("openid");   //参数二  必填
        String channel = IdsLingdoCache.get().getChannelId();//参数三   必填
        LogUtil.d(TAG, "user:" + appId + "," + uid + "," + channel);
        // The pay app's key signs its orders; the player is the user id.
        final SdkInitParams initParams = new SdkInitParams(
                appId, getGDPParam("gdp_appkey"), channel);
        initParams.setUserId(uid);
        // The QQ id goes to the session id, only when the cache holds a value.
        if (qqAppId != null) {
            initParams.setSessionId(qqAppId);
        }
        // WeChat app pay reads the WeChat id from the pay SDK's config
        if (wxAppId != null) {
            SdkConfig.getInstance().put("wxAppId", wxAppId);
        }

        LogUtil.d(TAG, "appId:" + appId + "--uid:" + uid + "--wxAppId:" + wxAppId + "--qqAppId:" + qqAppId);
        // Init is asynchronous, so a charge started before the listener fires still sees isInit
        // false. A later failure clears a flag that an earlier success had set.
        HotfixDispatcher.initHotfix(activity, initParams,
                new InitListener() {

                    @Override
                    public void onSdkInitializeSuccess() {
                        //此处的初始化是静默的
                        LogUtil.d(TAG, "gdp-SDK 初始化成功的回调");
                        isInit = true;
                    }

                    @Override
                    public void onSdkInitializeFailed(int errorCode, String errorMsg) {
                        LogUtil.d(TAG, "gdp-SDK 初始化失败的回调" + errorMsg + "----" + errorCode);
                        isInit = false;
                    }
                });
    }

    private String getGDPParam(String param_key) {
        // Looks in the cache first and reads the manifest meta-data of the current activity's
        // package only when that value is null or empty.
        String param_value = (String) IdsLingdoCache.get().getParamsValue(param_key);
        if (TextUtils.isEmpty(param_value)) {
            try {
                LogUtil.d(TAG, "throught manifest meta_data get the params");
                // A null current activity, missing meta-data or a missing key all throw here. The
                // catch then returns the cache value unchanged, which may be null or empty.
                param_value = IdsLingdoCache.get().getCurrentActivity().getPackageManager().getApplicationInfo(IdsLingdoCache.get().getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.get(param_key).toString();
            } catch (Exception e) {
                LogUtil.d(TAG, "gdp params do not be set");
                e.printStackTrace();
            }
        }
        return param_value;
    }

    @Override
    public boolean getCharegeOnce() {
        return chargeOnce;
    }

    @Override
    public void setCharegeOnce(boolean chargeOnce) {
        this.chargeOnce = chargeOnce;
        // the pay frame reads it when a charge from its charge center ends
        SdkConfig.getInstance().put("charge_once", String.valueOf(chargeOnce));
    }


    @Override
    public void showChargeView(Activity activity, Map<Object, Object> objs, final PluginResultHandler payResultHandler) {
        Log.d(TAG, "showChargeView ");
        // Only the most recent handler is kept for the payment-stage callbacks, but order-creation
        // failure is reported to the handler passed to this call.
        payHandler = payResultHandler;
        // the cashier page picks its own method
        dskyPaymethodId = -1;
        // Order creation comes first; only its success opens the cashier page through channelPay.
        create(objs, new OrderCallBack() {
            public void onSuccess(HashMap<String, Object> map) {
                channelPay(map);
            }

            public void onFaile(ServerError error) {
                Log.d(TAG, "serverError:" + error.toString());
                onCallBack(payResultHandler, ERROR, "patment order create failed.");
            }
        });
    }


    @Override
    public void startPayByMethodId(Activity activity, Map<Object, Object> objs,final PluginResultHandler payResultHandler) {
        payHandler = payResultHandler;
        // The map must hold an Integer under "paymethod"; a null value or another type throws
        // before any order is created.
        dskyPaymethodId = (int) objs.get("paymethod");
        LogUtil.d(TAG, "startPayByMethodId dskyPaymethodId:" + dskyPaymethodId);
        create(objs, new OrderCallBack() {
            public void onSuccess(HashMap<String, Object> map) {
                startPayByMethodId(map);
            }

            public void onFaile(ServerError error) {
                Log.d(TAG, "serverError:" + error.toString());
                onCallBack(payResultHandler, ERROR, "patment order create failed.");
            }
        });
    }


    /**
     * Receives the outcome of create: the payment map on success, or the server error.
     */
    interface OrderCallBack {
        void onFaile(ServerError error);

        void onSuccess(HashMap<String, Object> map);
    }

    public void create(final Map<Object, Object> objs, final OrderCallBack payResultHandler) {
        createLDOrderStart = System.currentTimeMillis();
        // Everything below runs later on the main looper. dskyPaymethodId is therefore read when
        // the task runs, not when create is called.
        ChargePluginHandler.post(new Runnable() {
            @Override
            public void run() {
                // 将订单参数统一转为字符串
                HashMap<String, String> json = new HashMap<String, String>();
                // Only String, Integer and Float values keep their text; nulls and any other type
                // become "". For example {paymethod=3, wapMoney=6.0f} gives
                // {"paymethod":"3","wapMoney":"6.0"}.
                for (Iterator it = objs.keySet().iterator(); it.hasNext(); ) {
                    Object key = it.next();
                    Object o = objs.get(key);
                    String value = "";
                    if (o instanceof String)
                        value = (String) objs.get(key);
                    else if (o instanceof Integer)
                        value = ((Integer) objs.get(key)).toString();
                    else if (o instanceof Float)
                        value = ((Float) objs.get(key)).toString();
                    else
                        value = "";
                    json.put(key.toString(), value);
                }

                // wapMoney must be present, or toString throws. It may be a String or a Float.
                json.put("virtual_currency_amt", objs.get("wapMoney").toString());
                json.put("virtual_currency_name", "CNY");
                // Payment.create receives dskyPaymethodId: -1 from showChargeView, the method from
                // startPayByMethodId.
                Payment.create(ORDER_TYPE_VIRTUAL_MONEY, Float.valueOf(objs.get("wapMoney").toString()), (String) objs.get("productName"), dskyPaymethodId, json, new RequestCallback() {
                    public void onSuccess(Object obj) {
                        Log.d(TAG, "OrderCreator : Success");
                        Payment p = (Payment) obj;
                        try {
                            String paramType = (String) IdsLingdoCache.get().getParamsValue("paramType");
                            // An empty or missing paramType defaults to "1". A non-numeric value
                            // makes Integer.valueOf throw, and the catch below swallows it.
                            if (TextUtils.isEmpty(paramType)) paramType = "1";
                            int paramTypes = Integer.valueOf(paramType);
                            String orderId = p.id;
                            // Joins server order id, game id and param type with underscores:
                            // order "A1", game 7 and type 1 give "A1_7_1".
                            String extral_info = orderId + "_" + p.game_id + "_" + paramTypes;
                            LogUtil.d(TAG, "------------extra_info:" + extral_info);
                            String consumerKey = IdsLingdoCache.get().getConsumerKey();
                            String realNotifyUrl ;
                            // Either branch sets the notify URL to IDSLINGDO_FEED_URL followed by
                            // "Channel_callback/androidgdp/1.0".
                            if (!TextUtils.isEmpty(consumerKey) && (consumerKey.endsWith("YOUR_CONSUMER_KEY_SUFFIX_1")||consumerKey.endsWith("YOUR_CONSUMER_KEY_SUFFIX_2"))) {
                                realNotifyUrl = IdsLingdoConfig.IDSLINGDO_FEED_URL + "Channel_callback/androidgdp/1.0";
                            }else{
                                realNotifyUrl = IdsLingdoConfig.IDSLINGDO_FEED_URL + "Channel_callback/androidgdp/1.0";
                            }
                            // The keys must match what channelPay and startPayByMethodId read;
                            // "wapMoney" carries the float price, which the PayBean cast needs as
                            // a Float.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("wapMoney", price);                 // gdp价格
                            map.put("orderId", orderId);            // 订单ID
                            map.put("product_id", productId);       // 道具ID
                            map.put("productName", productName);    // 产品名称
                            map.put("product_des", productName);    // 产品描述
                            map.put("extral_info" , extral_info);   // 订单附加信息
                            map.put("notifyurl", realNotifyUrl); // 通知地址
                            payResultHandler.onSuccess(map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFail(ServerError error) {
                        // Server failures go straight to the OrderCallBack, which reports ERROR to
                        // the caller's handler.
                        payResultHandler.onFaile(error);
                        Log.d(TAG, "serverError:" + error.toString());
                    }

                    // These fields are set when the callback object is built, before
                    // Payment.create runs, so they capture the request values of that moment. A
                    // String price is parsed, and a Float is used as is.
                    final float price = objs.get("wapMoney") instanceof String ? Float.valueOf((String) objs.get("wapMoney")) : (Float) objs.get("wapMoney");
                    final String productName = (String) objs.get("productName");
                    final String productId = (String) objs.get("product_id");

                });
            }
        });
    }

    /**
     * 指定渠道支付
     *
     */
    final void startPayByMethodId(HashMap<String, Object> objs){
        // Same init guard as channelPay: without a successful SDK init the charge ends with ERROR.
        if (!isInit) {
            LogUtil.d(TAG, "gdp-SDK 初始化失败");
            onCallBack(payHandler, ERROR, "支付失败的回调");
            return;
        }
        final PayBean mUsePayBean = new PayBean();
        mUsePayBean.callbackUrl = (String) objs.get("notifyurl");
        mUsePayBean.desc = (String) objs.get("product_des");
        mUsePayBean.productName = (String) objs.get("productName");
        mUsePayBean.extraInfo = (String) objs.get("extral_info");
        mUsePayBean.outOrderNo = (String) objs.get("orderId");
        mUsePayBean.price = (Float) objs.get("wapMoney");
        mUsePayBean.productId = getGDPParam("gdp_productid");
        mUsePayBean.quantity = 1;
        // 显示支付界面
        HotfixDispatcher.payByMethodId(dskyPaymethodId, mUsePayBean, new PayCallback() {

            @Override
            public void onOrderCreated(String orderId) {
                LogUtil.d(TAG, "gdp orderid created:" + orderId);

            }

            @Override
            public void onChargePageSuccess(String orderInfo) {
                LogUtil.d(TAG, "gdp-支付成功的回调");
                // Unlike channelPay, success here reports the SDK's orderInfo string rather than
                // outOrderNo.
                onCallBack(payHandler, OK, orderInfo);
            }

            @Override
            public void onChargePageFailed(int errorCode, String errorMsg) {
                LogUtil.d(TAG, "gdp-支付失败的回调:" + errorMsg);
                onCallBack(payHandler, ERROR, errorMsg);
            }

            @Override
            public void onChargePageCancel() {
                LogUtil.d(TAG, "gdp-支付取消的回调");
                onCallBack(payHandler, CANCEL, "支付取消的回调");
            }
        });
    }
}
