/*
 * Builds the select center dialog. It inflates the layout from the activity's package, fills in
 * the title and price, and adds a PayMethodListView of the given methods. Back and the cancel
 * button both end in the listener's onPayCancel.
 */
package com.miriren.android.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalrivio.lib.utils.ResourceUtils;
import com.miriren.android.frame.SelectMeThod;

import java.util.ArrayList;

/**
 * Builds the select center (layout miriren_select_center): the product, its price and the
 * methods the caller offers; cancel or back cancels the payment.
 */
final class SelectCenterFactory {
	/**
	 * Lazily created single instance; it holds no other state, so each createDialog call builds a
	 * new dialog.
	 */
	private static SelectCenterFactory instance;

	static synchronized SelectCenterFactory getInstance() {
		if (instance == null) {
			instance = new SelectCenterFactory();
		}
		return instance;
	}

	Dialog createDialog(Activity activity, String title, float price, ArrayList<SelectMeThod> methods,
			final PayMethodListView.OnPayMethodListener listener) {
		String pkg = activity.getPackageName();
		View view = View.inflate(activity, ResourceUtils.getIdentifier(pkg, "layout", "miriren_select_center"), null);
		((TextView) view.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_sc_title"))).setText(title);
		((TextView) view.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_sc_price"))).setText(String.valueOf(price));
		((ViewGroup) view.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_sc_methods")))
				.addView(new PayMethodListView(activity, methods, listener));
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Runs for back and for the cancel button, but not for a plain dismiss. Closing the dialog
		// after a pick therefore reports no cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onPayCancel();
			}
		});
		view.findViewById(ResourceUtils.getIdentifier(pkg, "id", "miriren_sc_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, not dismiss, so that the cancel listener above runs.
				dialog.cancel();
			}
		});
		return dialog;
	}
}
