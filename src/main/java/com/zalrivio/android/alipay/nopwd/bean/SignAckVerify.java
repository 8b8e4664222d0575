/*
 * Holds a single sign_status string from a signing acknowledgement verification.
 */
package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

public class SignAckVerify extends BaseBean {
    public String sign_status;
}
