/*
 * Post-processes a pay plugin's result for the frame of a PayRunnable before deciding whether to
 * report it. It closes the loading dialog and records a created order's id with the frame context.
 * For show type 2 with method 1009 it either starts e-wallet payment from the result's data or
 * copies its order_id into payParams. It then adds order_id, server_id and extral_info from
 * payParams to the result data and saves the method and price of a successful purchase. Last, it
 * forwards the result with notifyTransaction, restarts payment in fast-pay mode, or drops it.
 */
package com.miriren.android.frame.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.zalrivio.common.json.JsonValue;
import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.utils.DataUtils;
import com.zalrivio.lib.utils.LogUtils;
import com.zalrivio.lib.utils.PayBasicConfig;

class PayResultHandler implements PluginCallback {

    final PayRunnable runnable;

    PayResultHandler(PayRunnable running) {
        runnable = running;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        this.runnable.frame.closeLoadingDialog();
        if (result.getStatus() == ResultStatus.CREATED_ORDER) {   // an order the plugin created
            // The data is turned into a string and parsed back into a map to read order_id;
            // String.valueOf turns a missing id into the text "null".
            this.runnable.frame.frameContext.onOrderCreated(String.valueOf(DataUtils.parseMap(String.valueOf(result.getData())).get("order_id")));
        }
        // Only show type 2 with method 1009 takes this branch, and only for a result whose data is
        // a RequestParams.
        if (2 == this.runnable.frame.showType && this.runnable.frame.methodId == 1009) {
            if ((result.getStatus() == ResultStatus.CREATED_ORDER || result.getStatus() == ResultStatus.OK) && result.getData() instanceof RequestParams) {
                RequestParams params = (RequestParams) result.getData();
                // Only entries that are neither null nor JSON null are copied, as plain Java
                // objects; an entry that fails to convert is skipped and the rest are still
                // copied.
                HashMap<String, Object> hashMap = new HashMap();
                Set<Map.Entry<String, JsonValue>> allEntries = params.entrySet();
                if (allEntries.size() > 0) {
                    for (Map.Entry<String, JsonValue> entry : allEntries) {
                        try {
                            if (!(entry.getValue() == null || entry.getValue().isNull())) {
                                hashMap.put(entry.getKey(), entry.getValue().toJavaObject());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A CREATED_ORDER result hands the map to startEwalletPay and ends here, so it is
                // neither enriched nor passed to notifyTransaction.
                if (result.getStatus() == ResultStatus.CREATED_ORDER) {
                    this.runnable.frame.startEwalletPay(hashMap);
                    return;
                } else if (this.runnable.frame.methodId == 1009 && result.getStatus() != ResultStatus.CREATED_ORDER) {
                    this.runnable.frame.payParams.put("order.id", hashMap.get("order_id"));
                }
            }
        }
        LogUtils.debug("IxlavikActivity", "commonPayAction pay onHandlePluginResult:" + result.getMessage());
        try {
            // A missing entry leaves orderId null, so no order_id is added from payParams
            // below.
            String orderId = this.runnable.frame.payParams.get("order.id") == null ? null : String.valueOf(this.runnable.frame.payParams.get("order.id"));
            // serverId and extraInfo go through String.valueOf, so absent entries become the text
            // "null" rather than being left out.
            String serverId = String.valueOf(this.runnable.frame.payParams.get("serverId"));
            String extralInfo = String.valueOf(this.runnable.frame.payParams.get("extraInfo"));
            // The cast needs the result data to be a RequestParams or null; anything else throws,
            // is caught below, and leaves the data unchanged.
            RequestParams extralParams = (RequestParams) result.getData();
            if (extralParams == null) {
                extralParams = new RequestParams();
            }
            LogUtils.debug("IxlavikActivity", "commonPayAction pay onHandlePluginResult orderId:" + orderId + ",serverId:" + serverId + ",extralInfo:" + extralInfo);
            // An order_id already in the data is kept; the payParams order id is added only when
            // the data lacks one and that id is not null.
            if (!(extralParams.containsKey("order_id") || orderId == null)) {
                extralParams.put("order_id", orderId);
            }
            extralParams.put("server_id", serverId);
            extralParams.put("extral_info", extralInfo);
            result.setData(extralParams);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        // A successful result for a type 3 item or show type 2 marks the frame finished and saves
        // last_method_id and last_payment_price.
        if ((this.runnable.frame.item.detail.type == 3 || this.runnable.frame.showType == 2) && result.getStatus() == ResultStatus.OK) {
            LogUtils.debug(
                    "IxlavikActivity", "commonPayAction pay onHandlePluginResult 2 showType:" +
                            this.runnable.frame.showType + ",last methodId:" + this.runnable.frame.methodId +
                            ",last price:" + this.runnable.frame.item.detail.price
            );
            this.runnable.frame.finished = true;
            PayBasicConfig.saveInt("last_method_id", this.runnable.frame.methodId);
            PayBasicConfig.saveFloat("last_payment_price", this.runnable.frame.item.detail.price);
        }
        LogUtils.debug("IxlavikActivity", "chargeonce:" + this.runnable.frame.frameContext.isChargeOnce() + ",type:" + this.runnable.frame.item.detail.type + ",result:" + result.getStatus());
        // Worked cases for type 3 or show type 2: with charge-once off, every result comes in
        // here; with it on, only results other than OK and CREATED_ORDER do. Outside type 3 and
        // show type 2 nothing comes in here, and the result is always forwarded below.
        if ((!this.runnable.frame.frameContext.isChargeOnce() && (
                this.runnable.frame.item.detail.type == 3 || this.runnable.frame.showType == 2
        )) || ((this.runnable.frame.item.detail.type == 3 || this.runnable.frame.showType == 2) && result
                .getStatus() != ResultStatus.OK && result.getStatus() != ResultStatus.CREATED_ORDER)) {
            LogUtils.debug("IxlavikActivity", "commonPayAction pay onHandlePluginResult 3 isFastPay:" + this.runnable.frame.fastPay);
            // Fast pay restarts the payment plugin with the same payBean and direct mode forwards
            // the result; otherwise the result is dropped without notifying anyone.
            if (this.runnable.frame.fastPay) {
                LogUtils.debug("IxlavikActivity", "commonPayAction pay onHandlePluginResult 4");
                this.runnable.frame.startDskyPaymentPlugin(this.runnable.frame.payBean);
                return;
            } else if (this.runnable.frame.direct) {
                this.runnable.frame.notifyTransaction(result);
                return;
            } else {
                return;
            }
        }
        this.runnable.frame.notifyTransaction(result);
    }
}
