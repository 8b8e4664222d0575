/*
 * Click handler for the exit prompt's OK button that forwards to the callback's onExitConfirm.
 */
package com.miriren.android.frame.ui.dialog;

import android.view.View;

import com.miriren.android.frame.ui.ExitCallback;

final class ExitOkListener implements View.OnClickListener {

	
	final ExitDialog mDialog;

	

	final ExitCallback mCallback;

	ExitOkListener(ExitDialog dialog, ExitCallback callback) {
		this.mDialog = dialog;

		this.mCallback = callback;
	}

	@Override
	public final void onClick(View v) {
		mCallback.onExitConfirm();
	}
}
