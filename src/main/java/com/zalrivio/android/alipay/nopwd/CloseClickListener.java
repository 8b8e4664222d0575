/*
 * Click listener that dismisses the dialog held by its DialogHolder; the holder's dialog must be
 * set before the first click.
 */
package com.zalrivio.android.alipay.nopwd;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final DialogHolder holder;

	CloseClickListener(final DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		this.holder.dialog.dismiss();
	}
}
