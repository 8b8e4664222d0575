/*
 * Click handler for the exit prompt's cancel button that forwards to the callback's onExitCancel.
 */
package com.miriren.android.frame.ui.dialog;

import android.view.View;

import com.miriren.android.frame.ui.ExitCallback;

final class ExitCancelListener implements View.OnClickListener {

	final ExitDialog mDialog;

	final ExitCallback mCallback;

	ExitCancelListener(ExitDialog dialog, ExitCallback callback) {
		this.mDialog = dialog;
		this.mCallback = callback;
	}

	@Override
	public final void onClick(View v) {
		mCallback.onExitCancel();
	}
}
