/*
 * Carries a payload string together with its signature and signature type; toString prints all
 * three.
 */
package com.zalrivio.android.wechath5.bean;

import com.zalrivio.lib.core.BaseBean;

public class WxPayData extends BaseBean {
	public String data;
	public String sign;
	public String signType;
	@Override
	public String toString() {
		return "WxPayData [data=" + data + ", sign=" + sign + ", signType="
				+ signType + "]";
	}

	
}
