package com.miriren.android.frame.thirdparty;

import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.utils.AppUtils;
import com.miriren.android.frame.PaymentManager;

/**
 * What the select center asks about the third-party pay apps: whether one is installed, the
 * network, the Alipay fast-pay state (session values in SdkConfig: alipay_fast_user,
 * alipay_agreement_signed, alipay_agreement_enabled, wallet_enabled, fast_pay_limit) and the
 * method's rate.
 */
public final class ThirdPartyManager {
	private static final String[] PAY_APPS = { "com.tencent.mm", "com.eg.android.AlipayGphone", "com.tencent.mobileqq" };
	private static int fastPayUsedMethod = -1;

	public static boolean isPayAppInstalled() {
		for (String app : PAY_APPS) {
			if (AppUtils.isPackageInstalled(SdkConfig.getInstance().getContext(), app)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isOnlineNetwork() {
		return AppUtils.isNetworkAvailable(SdkConfig.getInstance().getContext());
	}

	public static boolean isAlipayFastUser() {
		return flag("alipay_fast_user");
	}

	public static boolean isAlipayAgreementSigned() {
		return flag("alipay_agreement_signed");
	}

	public static boolean isAlipayAgreementEnabled() {
		return flag("alipay_agreement_enabled");
	}

	public static boolean isWalletEnabled() {
		return flag("wallet_enabled");
	}

	public static boolean isThirdPartyMethod(int methodId) {
		PluginContext method = PaymentManager.getInstance().getPluginAt(methodId);
		return method != null && method.isThirdPartPay;
	}

	/** Fast pay (no password) covers the price when it is within the limit and not used yet. */
	public static boolean canFastPay(float price, double usablePrice) {
		String limit = SdkConfig.getInstance().getString("fast_pay_limit");
		return isAlipayAgreementEnabled() && fastPayUsedMethod == -1 && limit.length() > 0
				&& price * usablePrice <= Double.parseDouble(limit);
	}

	/** The discount rate the server gave the method (SdkConfig rate_<methodId>), 1 when none. */
	public static double getRate(int methodId, String productId) {
		String rate = SdkConfig.getInstance().getString("rate_" + methodId);
		return rate.length() == 0 ? 1.0 : Double.parseDouble(rate);
	}

	public static void resetStatus() {
		fastPayUsedMethod = -1;
	}

	public static void markFastPayUsed(int methodId) {
		fastPayUsedMethod = methodId;
	}

	private static boolean flag(String key) {
		return "true".equals(SdkConfig.getInstance().getString(key));
	}
}
