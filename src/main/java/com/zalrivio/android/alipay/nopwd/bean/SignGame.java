/*
 * Holds the alipay_user_id and apply_id strings used for game signing.
 */
package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

public class SignGame extends BaseBean {
	public String alipay_user_id;
	public String apply_id;
}
