/*
 * Runnable that shows the fragment's wait dialog. On first use it creates a non-cancelable
 * ProgressDialog with the message; otherwise it shows the existing one again.
 */
package com.miriren.android.frame.ui;

import android.app.ProgressDialog;

import com.zalrivio.lib.utils.LogUtils;

final class LoadingDialogShower implements Runnable {

	final PaymentFragment frame;
	final String message;

	LoadingDialogShower(PaymentFragment frame, String message) {
		this.frame = frame;
		this.message = message;
	}

	@Override
	public final void run() {
		if (frame.waitDialog == null) {
			frame.waitDialog = new ProgressDialog(frame.getActivity());
			// The message is set only on a new dialog, so a reused dialog keeps its earlier text.
			frame.waitDialog.setMessage(message);
			frame.waitDialog.setCancelable(false);
			try {
				// Exceptions from show() are logged, not rethrown, and the dialog stays assigned
				// to waitDialog.
				frame.waitDialog.show();
			} catch (Exception e) {
				LogUtils.debug("IxlavikActivity", "mLoadingDialog exception:"
						+ e.getMessage());
			}
		} else {
			try {
				frame.waitDialog.show();
			} catch (Exception e) {
				LogUtils.debug("IxlavikActivity", "mLoadingDialog exception:"
						+ e.getMessage());
			}
		}
	}
}
