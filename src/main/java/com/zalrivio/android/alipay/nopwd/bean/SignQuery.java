/*
 * Holds a single status string, the result of a signing query.
 */
package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

public class SignQuery extends BaseBean {
	public String status;
}
