/*
 * Stand-in for the Alipay SDK's PayTask, which no registry serves. It plays the Alipay app, which
 * can't be had: pay(orderInfo, showLoading) takes a signed "mobile.securitypay.pay" order
 * (key="value" pairs, then &sign="<url-encoded base64>"&sign_type="RSA") and answers as Alipay
 * does, "resultStatus={..};memo={..};result={..}": 4000 when the order is not signed, or the
 * sign does not verify with merchantPublicKey (when test code set it); else 6001 (the payer left
 * without paying), or 9000 (paid) when test code sets payerConfirms.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Base64;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class PayTask {
    /** The merchant's RSA public key (base64 X.509) that Alipay holds; test code only. */
    public static String merchantPublicKey;
    /** Whether the payer pays in "Alipay"; test code only. */
    public static boolean payerConfirms;
    /** The last order that "Alipay" got. */
    public static String lastOrder;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        int at = orderInfo.indexOf("&sign=\"");
        if (at < 0) {
            return answer("4000", "订单参数错误", "");
        }
        String content = orderInfo.substring(0, at);
        String sign = orderInfo.substring(at + 7, orderInfo.indexOf('"', at + 7));
        try {
            if (merchantPublicKey != null) {
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.decode(merchantPublicKey, Base64.DEFAULT)));
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(key);
                verifier.update(content.getBytes("UTF-8"));
                if (!verifier.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT))) {
                    return answer("4000", "签名错误", "");
                }
            }
        } catch (Exception e) {
            return answer("4000", "签名错误", "");
        }
        if (!payerConfirms) {
            return answer("6001", "用户中途取消", "");
        }
        return answer("9000", "", content + "&success=\"true\"");
    }

    private static String answer(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
