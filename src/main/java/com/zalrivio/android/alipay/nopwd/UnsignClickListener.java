/*
 * Click listener that starts an unsign request through the UnSignRequest singleton, wrapping
 * itself in an UnsignRequestCallback.
 */
package com.zalrivio.android.alipay.nopwd;

import android.content.Context;
import android.view.View;

import com.zalrivio.android.alipay.nopwd.request.UnSignRequest;

final class UnsignClickListener implements View.OnClickListener {
	final DialogHolder holder;
	final Context context;

	UnsignClickListener(final DialogHolder holder, final Context context) {
		this.holder = holder;
		this.context = context;
	}

	@Override
	public final void onClick(final View view) {
		// Clicks are ignored while AlipayFastPlugin.pluginCallback is null, so no request is sent
		// then.
		if (AlipayFastPlugin.pluginCallback == null) {
			return;
		}
		UnSignRequest.getInstance().unsign(new UnsignRequestCallback(this));
	}
}
