/*
 * Handles the reply to a pay request whose result comes back as a ParamBuilder. A reply with a
 * label is turned into a map for the PayCallback. For detail type 3 or showType 2, the fragment is
 * first sent a CREATED_ORDER result carrying the label as order_id. A null reply or a null label
 * fails with the frame context's NETWORK_ERROR text.
 */
package com.miriren.android.frame.ui;

import java.util.Map;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.miriren.android.frame.givens.ParamBuilder;

class PayQueryCallback implements RequestCallback2 {
    final PaymentFragment fragment;
    final PaymentFragment.PayCallback callback;

    PayQueryCallback(PaymentFragment paymentFragment, PaymentFragment.PayCallback callback) {
        fragment = paymentFragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) {
        fragment.closeLoadingDialog();
        ParamBuilder data = (ParamBuilder) obj;
        if (data == null || data.label == null) {
            fragment.closeLoadingDialog();
            callback.onPayFailed(fragment.frameContext.getString("NETWORK_ERROR"));
            return;
        }
        // The CREATED_ORDER notice goes out before the callback receives the result map.
        if (fragment.item.detail.type == 3 || fragment.showType == 2) {
            RequestParams params = new RequestParams();
            params.put("extral_info", fragment.extraInfo);
            params.put("server_id", fragment.serverId);
            params.put("order_id", data.label);
            PluginResult2 result = new PluginResult2(ResultStatus.CREATED_ORDER, params);
            fragment.notifyTransaction(result);
        }
        Map<String, Object> result2 = data.toMap();
        callback.onPayResult(result2);
    }

    @Override
    public void onFail(RequestError reason) {
        fragment.closeLoadingDialog();
        // Code 2 counts as already paid: an OK result goes to the fragment and the callback is not
        // called. Any other code fails with the error's string form.
        if (reason.code == 2) {
            PluginResult2 result = new PluginResult2(ResultStatus.OK, "already_paid");
            fragment.notifyTransaction(result);
            return;
        }
        callback.onPayFailed(reason.toString());
    }
}
