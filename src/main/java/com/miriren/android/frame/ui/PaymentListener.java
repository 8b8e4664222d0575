/*
 * Reacts to the payment method list. On selection it checks connectivity, may switch method 31 to
 * 157 and adjust customDiscount, and starts payment at the item price. It then tags payParams with
 * the list origin and the wallet flag and launches the plugin. Cancel marks the fragment finished
 * and reports CANCEL.
 */
package com.miriren.android.frame.ui;

import android.widget.Toast;

import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginResult2;
import com.miriren.android.frame.thirdparty.ThirdPartyManager;

final class PaymentListener implements PayMethodListView.OnPayMethodListener {

	final PaymentFragment frame;

	PaymentListener(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void onPayMethodSelected(int methodId, double usablePrice) {
		// A selection is refused with a NETWORK_ERROR toast only when no pay app is installed and
		// the network is also offline.
		if (!ThirdPartyManager.isPayAppInstalled()
				&& !ThirdPartyManager.isOnlineNetwork()) {
			Toast.makeText(
					frame.getActivity(),
					frame.resourceLoader
							.getString("NETWORK_ERROR"),
					Toast.LENGTH_LONG).show();
			return;
		}
		// usablePrice becomes the discount unless the fast-pay branch below replaces it with the
		// rate for 157.
		frame.customDiscount = usablePrice;
		// First rewrite: 31 becomes 157 for a non-fast user with a signed agreement, when the
		// fragment supports 157.
		if (!ThirdPartyManager.isAlipayFastUser()
				&& methodId == 31
				&& ThirdPartyManager.isAlipayAgreementSigned()
				&& frame.isMethodSupported(157)) {
			methodId = 157;
		}
		// This test sees the possibly rewritten id, so it fires only when the first rewrite did
		// not apply. For example, 31 with canFastPay true becomes 157, with the getRate value as
		// the discount.
		if (methodId == 31
				&& ThirdPartyManager.canFastPay(
						frame.item.detail.price, usablePrice)) {
			frame.customDiscount = ThirdPartyManager
							.getRate(157,
									frame.item.detail.id);
			methodId = 157;
		}
		frame.startPaymentByPrice(methodId, frame.item.detail.price);

		// Both keys are written after startPaymentByPrice and before the plugin starts, so the
		// plugin sees them.
		frame.payParams.put("pay_from", EventReporter.PAY_FROM_SELECT_LIST);
		frame.payParams.put("usewallet",
				String.valueOf(ThirdPartyManager.isAlipayAgreementEnabled()));
		frame.startPaymentPlugin();
	}

	@Override
	public final void onPayCancel() {
		// Setting finished makes CancelEventListener skip its own CANCEL report for this fragment.
		frame.finished = true;
		frame.initTask = null;
		PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.CANCEL);
		frame.notifyTransaction(result);
	}
}
