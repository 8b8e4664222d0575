package com.miriren.android.frame.ui;

/**
 * The exit confirmation's answer.
 */
public interface ExitCallback {
	void onExitConfirm();

	void onExitCancel();
}
