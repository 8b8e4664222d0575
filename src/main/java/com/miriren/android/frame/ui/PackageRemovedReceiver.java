/*
 * Broadcast receiver for a single package. When an intent names packageName, it closes the install
 * dialog and runs the common pay action again.
 */
package com.miriren.android.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageRemovedReceiver extends BroadcastReceiver {

	final PaymentFragment frame;
	final String packageName;

	PackageRemovedReceiver(PaymentFragment frame, String packageName) {
		this.frame = frame;
		this.packageName = packageName;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Package broadcasts carry a URI such as "package:com.example.app"; removing the prefix
		// leaves the bare name for comparison.
		String packageName = intent.getDataString().replace("package:", "");
		if (packageName.equals(this.packageName)) {
			frame.dismissInstallDialog();
			frame.commonPayAction();
		}
	}
}
