/*
 * Callback that receives the outcome of SDK initialize: success, or a failure with a code and a
 * message.
 */
package com.miriren.android;

/**
 * <strong>初始化回调</strong>
 * 
 *
 */
public interface InitListener {
	void onSdkInitializeSuccess();

	void onSdkInitializeFailed(int errorCode, String errorMsg);
}
