package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.net.BaseModel;

public class UnSign extends BaseModel {
	/**
	 * success is a String, not a boolean, so its text must be compared.
	 */
	public String success;
}
