/*
 * Holds one success field, kept as a string rather than a boolean.
 */
package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

public class UnSign extends BaseBean {
	public String success;
}
