package com.miriren.android.frame.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.zalrivio.lib.core.SdkConfig;

/**
 * The pay screen: it holds PaymentFragment (which reads this intent) and hands it each
 * lifecycle step.
 */
public final class PaymentActivity extends Activity {
	private PaymentFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkConfig.getInstance().setCurrentActivity(this);   // the screen a result closes
		fragment = new PaymentFragment();
		getFragmentManager().beginTransaction().add(fragment, "payment").commitNow();
		// its destroy step while it still has this activity (in onDestroy the fragment is gone)
		getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentDestroyed(FragmentManager manager, Fragment destroyed) {
				fragment.handleDestroy();
			}
		}, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		fragment.handleStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragment.handleResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		fragment.handleWindowFocus(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fragment.handleNewIntent(intent);
	}

	@Override
	protected void onPause() {
		fragment.handlePause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		fragment.handleStop();
		super.onStop();
	}
}
