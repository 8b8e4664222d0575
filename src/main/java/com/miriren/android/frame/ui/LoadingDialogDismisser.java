/*
 * Runnable that dismisses the fragment's wait dialog, if there is one, and clears the field so
 * that LoadingDialogShower builds a new one next time.
 */
package com.miriren.android.frame.ui;

final class LoadingDialogDismisser implements Runnable {

	final PaymentFragment frame;

	LoadingDialogDismisser(PaymentFragment frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		if (frame.waitDialog != null) {
			try {
				frame.waitDialog.dismiss();
			} catch (Exception e) {
				// If dismiss throws, the exception is swallowed and the field is still cleared.
				frame.waitDialog = null;
			}
			frame.waitDialog = null;
		}
	}
}
