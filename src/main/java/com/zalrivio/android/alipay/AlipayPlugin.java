/*
 * Pays an order through Alipay for the plugin host. pay() stores the params and callback in
 * fields, refreshes the static company index from a cached JSON config, and hands off to
 * processPay. processPay builds the quoted key=value order string with getOrderInfo, RSA-signs it
 * with the key picked by company, URL-encodes the signature, and starts an AlipayPayTask on a new
 * thread. Failures before that thread starts end in an ERROR PluginResult2 sent through the stored
 * callback, and doCallBack lets other code report results the same way. orderId, methodId,
 * payFrom, params and callback are instance fields, so a second pay() on the same object
 * overwrites them.
 */
package com.zalrivio.android.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import com.zalrivio.lib.config.Constants;
import com.zalrivio.lib.config.ServerConfig;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.pay.PayPluginBase;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.LogUtils;

public class AlipayPlugin extends PayPluginBase {
    private final static String TAG = "AlipayV2Plugin";
    private String payFrom = "";
    /**
     * Order id from the "id" param, used only for event reports; getOrderInfo sends the separate
     * "order.id" value as out_trade_no.
     */
    String orderId = "";
    String methodId = "";
    // ALPAY handler
    Handler handler;
    PluginCallback callback;
    HashMap<String, Object> params;

    private ResourceHelper stringLookup;  
    //默认点数
    private static final int defaultPoint = 1;
    /**
     * Index into the AlipayConfig PARTNER, SELLER and PRIVATE_KEY arrays. It is static, so every
     * instance shares the value last set in pay(), and it starts at 0 until a cached config sets
     * it.
     */
    public static int company;
    
    private boolean ready = false;
    //是否是e币充值
    boolean fromEwallet = false;
    public AlipayPlugin() {    
    	handler = new AlipayHandler(this);
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads strings from values.xml under the given path; getString reads from this lookup, so
        // it only works after onInitialize has run.
        stringLookup = new ResourceHelper(context);
        stringLookup.addResources("miriren/resouce", "string", new String[] {"values.xml"});
        stringLookup.load();
    }
        
    @Override
    public boolean shouldFilter(HashMap<String, Object> params) {
        Context ctx = SdkConfig.getInstance().getContext();
        // Returns true, so the plugin is filtered out, when no network is available.
        return !AppUtils.isNetworkAvailable(ctx);
    }
    
    @Override
    public void pay(HashMap<String, Object> params, PluginCallback callback) {
        this.params = params;
        LogUtils.error(TAG, "<---Alipay pay params");
        for (String key : this.params.keySet()) {
            LogUtils.debug(TAG, key + ":" + this.params.get(key) + "\n");
        }
        LogUtils.error(TAG, "Alipay pay params--->");
        payFrom = (String) params.get("pay_from");
        orderId = (String) params.get("id");
        methodId = (String) params.get("methodid");
        if (params.containsKey("fromEwallet")) {
            // The value must be a Boolean. A missing key resets the field to false so that a
            // previous call's value does not carry over.
            fromEwallet = (Boolean) params.get("fromEwallet");
        } else {
            fromEwallet = false;
        }
        LogUtils.debug(TAG, "alipay pay_from = " + payFrom);
        EventReporter.reportEvent(orderId, EventReporter.EVENT_ALIPAY_START, methodId);
        LogUtils.debug(TAG, "===>Alipay pay!!!");
        Activity activity = (Activity) params.get("context");      
        this.callback = callback;
        // Reads the company config cached in private prefs. A missing "time" falls back to now, so
        // the cache counts as fresh.
        SharedPreferences pref = SdkConfig.getInstance().getContext().getSharedPreferences(
                "s_company_mini_config", Context.MODE_PRIVATE);
        String comConfig = pref.getString("company", null);
        long saveTime = pref.getLong("time", System.currentTimeMillis());
        long time = System.currentTimeMillis();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is one week and still fits in an int. If
        // nothing is cached or the cache is older than that, company keeps its current value;
        // otherwise it is re-read from the JSON before paying.
        if (comConfig == null || (time - saveTime) > 7 * 24 * 60 * 60 * 1000) {
            processPay(activity, params);
        } else {
            LogUtils.debug(TAG, "Alipay pay222");
            try {
                JSONObject obj = new JSONObject(comConfig);
                // With no "result" object, objResult is null and the exception lands in the catch,
                // which sets company to 0; optInt also yields 0 when "company" is absent.
                JSONObject objResult = obj.optJSONObject("result");
                company = objResult.optInt("company");
            } catch (Exception e) {
                company = 0;
                e.printStackTrace();
            }
            processPay(activity, params);
        }
    }
    
    private void processPay(Activity activity, HashMap<String, Object> params) {
       try {
            // 获取商户订单信息
           LogUtils.debug(TAG, "company :" + company);
            // Any exception while building the order reaches the outer catch and reports "order
            // error". Examples are a missing or non-Float "price", or a non-numeric "order.price".
            String orderInfo = getOrderInfo(params);
            // 对订单做RSA 签名
            String signType = getSignType();
            String sign = "";
            try {
                sign = sign(signType, orderInfo);
                // The signature is URL-encoded before it is quoted into payInfo. An exception from
                // signing or encoding goes to the sign error branch below.
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (Exception e) {
                // 通知sdk调用结果
                if (callback != null) {
                    // The failure event depends on the source: the primary and secondary LDB
                    // sources each get their own event, and every other source gets the generic
                    // Alipay failure. With no callback, no event is reported either.
                    if (payFrom.equals(EventReporter.PAY_FROM_LDB_PRIMARY)) {
                        EventReporter.reportAction(orderId, EventReporter.EVENT_LDB_ALIPAY_FAIL, payFrom, methodId);
                    } else if (payFrom.equals(EventReporter.PAY_FROM_LDB_SECONDARY)) {
                        EventReporter.reportAction(orderId, EventReporter.EVENT_LDB_SECONDARY_ALIPAY_FAIL, payFrom, methodId);
                    } else {
                        EventReporter.reportAction(orderId, EventReporter.EVENT_ALIPAY_FAIL, payFrom, methodId);
                    }
                    PluginResult2 result = new PluginResult2(
                            PluginResult2.ResultStatus.ERROR, "sign error");
                    callback.onHandlePluginResult(result);
                }
                return;
            }
            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
            LogUtils.debug(TAG, "===>beforeOrderinfo:" + payInfo);
            Runnable payRunnable = new AlipayPayTask(this, activity, payInfo);
            // 在新线程中发起支付
            Thread payThread = new Thread(payRunnable);
            // pay() returns once the thread starts; nothing here waits for the payment outcome.
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                PluginResult2 result = new PluginResult2(
                        PluginResult2.ResultStatus.ERROR, "order error");
                callback.onHandlePluginResult(result);
            }
        }
    }
    
    public String getString(String key) {
        if (!TextUtils.isEmpty(key)) {
            // An empty or null key returns null without touching stringLookup.
            return stringLookup.getString(key);
        } else {
            return null;
        }
    }
    

    // 获取outTradeNo
    public static String getOutTradeNo() {
        // Joins ten date digits with the decimal text of a random int, then cuts the result to 15
        // characters. For example, at 03-12 14:30:05 with nextInt() = -1234567890, "0312143005" +
        // "-1234567890" becomes "0312143005-1234".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
    
    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param signType
     *            签名方式
     * @param content
     *            待签名订单信息
     */
    public String sign(String signType, String content) {
        // signType is only checked for emptiness. The key always comes from PRIVATE_KEY[company],
        // so signing uses whichever company index pay() last set.
        if (TextUtils.isEmpty(signType) || TextUtils.isEmpty(content)) {
            return null;
        }
        return RsaSigner.sign(content,
                AlipayConfig.PRIVATE_KEY[company]);
    }
    
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    
    @Override
    public int getCreateOrderPoint(PluginContext pluginContext) {
        return defaultPoint;
    }

    @Override
    public boolean isEnabled() {

        boolean result = false;
        try {
            // Loads the class without initializing it, only to test that the Alipay SDK is on the
            // classpath. Catching Throwable also covers linkage errors such as
            // NoClassDefFoundError.
            Class.forName("com.alipay.sdk.app.PayTask", false, getClass().getClassLoader());
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtils.debug(TAG, "===>aliminipay isEnabled = " + result);
        return result;
    }

    public void onAppInit(Activity activity) {
        LogUtils.debug(TAG, "===>aliminipay onAppInit:" + Process.myPid());
    }
    
    final void doCallBack(PluginResult2.ResultStatus status, String rs) {
        if (callback != null) {
            // The message always wraps rs in "resultStatus: " and " or sign error", whatever the
            // status.
            PluginResult2 result = new PluginResult2(status, "resultStatus: " + rs + " or sign error");
            callback.onHandlePluginResult(result);
        }
    }
    
    private String getOrderInfo(HashMap<String, Object> entity) {
        // 商品标题
        String name = (String) entity.get("name");

        // 商品详情
        String desc = (String) entity.get("desc");

        // 商品金额
        float price = (Float) entity.get("price");

        // 商户订单号，商户网站订单系统中唯一订单号
        String orderId = (String) entity.get("order.id");

        // 如果有order.price参数则使用该价格
        if (entity.containsKey("order.price")) {
            // order.price is read as a String and replaces the Float price. For example, "6.00"
            // becomes 6.0 and is written as total_fee="6.0".
            price = Float.valueOf((String) entity.get("order.price"));
        }

        LogUtils.debug(TAG, "getOrderInfo name:" + name + ",desc:" + desc + ",money:" + price
                + ",orderId:" + orderId);
        String notifyUrl = "";
        // Orders from either LDB source are notified at the coin endpoints, and all others at the
        // pay callback. DEPLOY_TYPE 3 or 4 picks the dev host in both cases, otherwise production;
        // the non-LDB production URL is built from ServerConfig.baseUrl.
        if (payFrom.equals(EventReporter.PAY_FROM_LDB_PRIMARY)
                || payFrom.equals(EventReporter.PAY_FROM_LDB_SECONDARY)) {
            if (Constants.DEPLOY_TYPE == 3
                    || Constants.DEPLOY_TYPE == 4) {
                notifyUrl = "http://coin-dev.example:8819/alipay_notify_v2";
            } else {
                notifyUrl = "http://coin.example/alipay_notify_v2";
            }
            LogUtils.debug(TAG, "alipay from ldb callback url=" + notifyUrl);
        } else {
            if (Constants.DEPLOY_TYPE == 3
                    || Constants.DEPLOY_TYPE == 4) {
                notifyUrl = "http://pay-dev.example:10800/payCallback/aliPay";
            } else {
                notifyUrl = ServerConfig.baseUrl + "payCallback/aliPay";
            }
        }
        if (Constants.DEBUG) {
            String x = "alipay callback url=" + notifyUrl;
            Log.i("AlipayPlugin", x);
        }

        StringBuilder builder = new StringBuilder();

        // Each value is wrapped in double quotes and pairs are joined by &. The same company index
        // picks partner, seller and, in sign(), the private key, so all three match for one order.
        builder.append("partner=\"").append(AlipayConfig.PARTNER[company]).append("\"");
        builder.append("&");
        builder.append("seller_id=\"").append(AlipayConfig.SELLER[company]).append("\"");
        builder.append("&");
        builder.append("out_trade_no=\"").append(orderId).append("\"");
        builder.append("&");
        builder.append("subject=\"").append(name).append("\"");
        builder.append("&");
        builder.append("body=\"").append(desc).append("\"");
        builder.append("&");
        builder.append("total_fee=\"").append(price).append("\"");
        builder.append("&");
        builder.append("notify_url=\"").append(notifyUrl).append("\"");

        // Alipay服务接口名称
        builder.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型,值是固定"1"
        builder.append("&payment_type=\"1\"");
        // 请求内容和响应参数编码格式
        builder.append("&_input_charset=\"utf-8\"");
        // 客户端用户可交易的时间
        // 30分钟
        builder.append("&it_b_pay=\"30m\"");

        String orderinfo = builder.toString();

        LogUtils.debug(TAG, "===>orderinfo=" + orderinfo);

        return orderinfo;
    }
}
