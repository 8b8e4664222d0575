/*
 * Receives the server's reply to an order-creation request from a PaymentFragment and turns it
 * into either a pay result or a failure for the PayCallback. A SignedResponse is decoded from
 * Base64, parsed into a CreateOrderResult, and its signature is checked with
 * PaymentFragment.verifySign before the order is accepted. For an item of detail type 3, or a
 * fragment with showType 2, it also records the order in the fragment's payParams and sends the
 * fragment a CREATED_ORDER result. On that path it writes status and timing into the shared static
 * createOrderStats for reporting, measured from the startTime given at construction.
 */
package com.miriren.android.frame.ui;

import android.text.TextUtils;

import java.util.Map;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.model.CreateOrderResult;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.LogUtils;
import com.miriren.android.DlogReporter;
import com.miriren.android.e;
import com.miriren.android.PayBean;

class CreateOrderCallback implements RequestCallback2 {
    final PaymentFragment fragment;
    /**
     * Epoch milliseconds at which the request began; subtracted from the completion time to give
     * the reported duration.
     */
    final long startTime;
    final PayBean payBean;
    final PaymentFragment.PayCallback callback;

    CreateOrderCallback(PaymentFragment paymentFragment, PaymentFragment.PayCallback callback, PayBean bean, long beginTime) {
        fragment = paymentFragment;
        this.callback = callback;
        payBean = bean;
        startTime = beginTime;
    }

    @Override
    public void onSuccess(Object obj) {
        // Closing the loading dialog first means every outcome below starts with it dismissed.
        fragment.closeLoadingDialog();
        LogUtils.debug("IxlavikActivity", "createOrder onSuccess response string:" + SdkConfig.getInstance().get("response_string"));
        if (obj != null) {
            if (obj instanceof SignedResponse) {
                SignedResponse signedResponse = (SignedResponse) obj;
                String sign = signedResponse.sign;
                String dataBase64 = signedResponse.data;
                // Empty data gives null JSON, which the check below treats as a server error.
                String dataJson = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));
                if (sign == null || TextUtils.isEmpty(sign) || dataBase64 == null || TextUtils.isEmpty(dataBase64) || dataJson == null || TextUtils.isEmpty(dataJson)) {
                    fragment.closeLoadingDialog();
                    callback.onPayFailed(e.getString("server_error"));
                    return;
                }
                LogUtils.debug("IxlavikActivity", "createOrder response dataBase64:"
                        + dataBase64 + "\n dataJson:" + dataJson + "\n sign:" + sign);
                CreateOrderResult orderResult = null;
                try {
                    orderResult = (new JsonParser()).fromJson(dataJson,
                            CreateOrderResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.closeLoadingDialog();
                    callback.onPayFailed(com.miriren.android.e.getString("server_error"));
                }
                // Order of checks: a null parse result is a server error, then a failed signature
                // is reported as sign_failed, and only after that is an order id required.
                if (orderResult == null) {
                    fragment.closeLoadingDialog();
                    callback.onPayFailed(e.getString("server_error"));
                    return;
                } else if (!PaymentFragment.verifySign(dataBase64, sign)) {
                    if (callback != null) {
                        callback.onPayFailed(e.getString("sign_failed"));
                    }
                    return;
                } else {
                    LogUtils.debug("IxlavikActivity", "createDskyOrderBeforePaid create on success sign:" + sign);
                    if (orderResult == null || orderResult.orderId == null) {
                        fragment.closeLoadingDialog();
                        callback.onPayFailed(e.getString("server_error"));
                        return;
                    }
                    // The map built here is what onPayResult receives at the end; its totalPrice
                    // entry also becomes order.price below.
                    Map<String, Object> result = fragment.parseOrderCallback(dataJson);
                    // Either condition selects this path; for example, showType 2 takes it even
                    // when the detail type is 1.
                    if (fragment.item.detail.type == 3 || fragment.showType == 2) {
                        LogUtils.debug("IxlavikActivity", "createOrder onSuccess showType:" + fragment.showType);
                        RequestParams params = new RequestParams();
                        params.put("extral_info", fragment.extraInfo);
                        params.put("server_id", fragment.serverId);
                        params.put("order_id", orderResult.orderId);
                        // order.id is the key that PayResultHandler later reads back from its
                        // frame's payParams.
                        fragment.payParams.put("order.id", orderResult.orderId);
                        fragment.payParams.put("result.payment", result);
                        fragment.payParams.put("order.price", result.get("totalPrice"));
                        fragment.countCreateOrder(payBean);
                        PluginResult2 result2 = new PluginResult2(PluginResult2.ResultStatus.CREATED_ORDER, params);
                        fragment.notifyTransaction(result2);
                        // Status 0 marks success in createOrderStats; onFail writes 1 together
                        // with the error code and message.
                        PaymentFragment.createOrderStats.put("status", 0);
                        long endTime = System.currentTimeMillis();
                        // For example, a request started at 1000 ms and finished at 1350 ms
                        // records a time of 350.
                        PaymentFragment.createOrderStats.put("time", endTime - startTime);
                        PaymentFragment.createOrderStats.put("endTime", endTime);
                        PaymentFragment.createOrderStats.put("orderId", orderResult.orderId);
                        DlogReporter.reportEvent("jh_event_id_createOrder", "createOrder", PaymentFragment.createOrderStats.toString());
                        RequestParams pointParams = new RequestParams();
                        pointParams.put("orderId", orderResult.orderId);
                        pointParams.put("time", endTime - startTime);
                        pointParams.put("methodId", fragment.methodId);
                        // The point event carries "1" for success; onFail sends "2" for the same
                        // event id.
                        DlogReporter.reportEventExt("jh_event_id_createOrder_point", "createOrder", "1", pointParams.toString());
                    }
                    if (callback != null) {
                        callback.onPayResult(result);
                        return;
                    }
                    return;
                }
            } else if (callback != null) {
                callback.onPayFailed(e.getString("server_busy"));
                return;
            } else {
                return;
            }
        } else if (callback != null) {
            callback.onPayFailed(e.getString("server_busy"));
            return;
        } else {
            return;
        }
    }

    /**
     * Closes the loading dialog and records the failure in createOrderStats and both report
     * events, each with the elapsed time. It then picks the outcome from the error code.
     */
    @Override
    public void onFail(RequestError reason) {
        fragment.closeLoadingDialog();
        PaymentFragment.createOrderStats.put("status", 1);
        PaymentFragment.createOrderStats.put("errorcode", reason.code);
        PaymentFragment.createOrderStats.put("errormsg", reason.message);
        long endTime = System.currentTimeMillis();
        PaymentFragment.createOrderStats.put("time", endTime - startTime);
        PaymentFragment.createOrderStats.put("endTime", endTime);
        DlogReporter.reportEvent("jh_event_id_createOrder", "createOrder", PaymentFragment.createOrderStats.toString());
        RequestParams params = new RequestParams();
        params.put("eCode", reason.code);
        params.put("eMsg", reason.message);
        params.put("time", endTime - startTime);
        params.put("methodId", fragment.methodId);
        DlogReporter.reportEventExt("jh_event_id_createOrder_point", "createOrder", "2", params.toString());
        // Error code 2 is sent to the fragment as an OK result with the message already_paid, not
        // as a failure. Any other code goes to the callback as the error's string form, and with
        // no callback nothing more happens.
        if (reason.code == 2) {
            PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, "already_paid");
            fragment.notifyTransaction(result);
        } else if (callback != null) {
            callback.onPayFailed(reason.toString());
        }
    }
}
