package com.zalrivio.android.alipay;

/**
 * The merchant's Alipay accounts, one per company: partner id, seller account and the RSA
 * private key (base64 PKCS#8) that signs the orders. The app ships none; the host sets them.
 */
public final class AlipayConfig {
	public static final String[] PARTNER = {""};
	public static final String[] SELLER = {""};
	public static final String[] PRIVATE_KEY = {""};
}
