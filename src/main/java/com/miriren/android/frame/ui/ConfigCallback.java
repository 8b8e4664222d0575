/*
 * Handles a signed server reply that carries a recharge order. The Base64 data is decoded to JSON
 * and parsed into a RechargeOrder, which is stored on the fragment as JSON; any activity info in
 * it is then shown. When an ActivitiesCallback was supplied, the loading dialog is closed and the
 * callback is told the activities step is done. Otherwise the order's channel is handed to the
 * fragment's parseOrderCallback.
 */
package com.miriren.android.frame.ui;

import android.text.TextUtils;
import android.util.Log;

import com.zalrivio.common.json.JsonParser;
import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.LogUtils;
import com.miriren.android.frame.givens.RechargeOrder;

class ConfigCallback implements RequestCallback2 {
    final PaymentFragment fragment;
    final PaymentFragment.ActivitiesCallback callback;

    ConfigCallback(PaymentFragment paymentFragment, PaymentFragment.ActivitiesCallback callback) {
        fragment = paymentFragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) {
        if (obj != null) {
            // The loading dialog is closed only when a callback exists, here and in onFail; with
            // no callback it is left as it is.
            if (callback != null) {
                fragment.closeLoadingDialog();
            }
            SignedResponse signedResponse = (SignedResponse) obj;
            String sign = signedResponse.sign;
            String dataBase64 = signedResponse.data;
            // Empty data yields null JSON instead of decoding an empty string.
            String dataJson = TextUtils.isEmpty(dataBase64) ? null : new String(Base64Util.decode(dataBase64));
            Log.e("dataJsonStr", dataJson);
            // Any missing piece ends the call here without telling the callback or the fragment
            // anything.
            if (sign == null || TextUtils.isEmpty(sign) || dataBase64 == null || TextUtils.isEmpty(dataBase64) || dataJson == null || TextUtils.isEmpty(dataJson)) {
                return;
            }
            LogUtils.debug("IxlavikActivity", "createOrder response dataBase64:"
                    + dataBase64 + "\n dataJson:" + dataJson + "\n sign:" + sign);
            RechargeOrder orderResult = null;
            try {
                orderResult = (new JsonParser()).fromJson(dataJson,
                        RechargeOrder.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            fragment.rechargeJson = orderResult.toJson();
            if (orderResult.activity != null) {
                fragment.showActivityInfoDialog(orderResult.activity);
            }
            // A present callback takes precedence, so parseOrderCallback is then not called.
            if (callback != null) {
                callback.onActivitiesDone();
            } else {
                fragment.parseOrderCallback(orderResult.channel);
            }
        }
    }

    @Override
    public void onFail(RequestError reason) {
        if (callback != null) {
            fragment.closeLoadingDialog();
        }
    }
}
