package com.zalrivio.android.ewallet.bean;

import com.zalrivio.lib.core.BaseBean;

public class UserInfo extends BaseBean{
	
	/**
	 * The page writes this float out in full (no exponent) before storing or showing it.
	 */
	public float balance;
}
