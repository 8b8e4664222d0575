package com.zalrivio.android.ewallet.bean;

import com.zalrivio.lib.core.BaseBean;

public class UserInfo extends BaseBean{
	
	/**
	 * The page turns this float into a string with String.valueOf before storing or showing it.
	 */
	public float balance;
}
