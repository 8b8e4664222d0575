package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.net.BaseModel;

public class SignQuery extends BaseModel {
	/**
	 * status is a string, and this class defines no allowed values for it.
	 */
	public String status;
}
