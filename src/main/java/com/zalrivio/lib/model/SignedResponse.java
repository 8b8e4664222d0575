package com.zalrivio.lib.model;

import com.zalrivio.lib.core.BaseBean;

/**
 * The pay server's signed reply: data is base64 JSON, sign the upper-case MD5 of data + appKey.
 */
public class SignedResponse extends BaseBean {
	public String data;
	public String sign;
	public String signType;
}
