package com.talvetro.yogeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miriren.android.HotfixDispatcher;

/**
 * WeChat's answer to an app pay request arrives here; the pay SDK hands it to the WeChat plugin.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HotfixDispatcher.handleWxPayCreate(this, getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HotfixDispatcher.handleWxPayNewIntent(this, intent);
	}
}
