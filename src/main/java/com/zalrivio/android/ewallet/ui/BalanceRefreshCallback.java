/*
 * Stores a newly fetched balance on the page and reloads the home page.
 */
package com.zalrivio.android.ewallet.ui;

import java.math.BigDecimal;

import com.zalrivio.android.ewallet.bean.UserInfo;
import com.zalrivio.android.ewallet.callback.UserInfoCallback;

final class BalanceRefreshCallback implements UserInfoCallback {
	final EWalletPage page;

	BalanceRefreshCallback(EWalletPage ewalletpage) {
		page = ewalletpage;
	}

	@Override
	public final void onUserInfo(UserInfo userInfo) {
		// String.valueOf keeps the float's short form, so 1.0E-4f becomes "1.0E-4" and then
		// "0.00010".
		page.balance = new BigDecimal(String.valueOf(userInfo.balance)).toPlainString();

		page.webView.loadHomePage();
	}
}
