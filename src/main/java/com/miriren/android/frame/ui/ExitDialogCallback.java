/*
 * Handles the exit prompt's two buttons. Both write a status (0 for confirm, 1 for cancel) and an
 * end time into the shared stats params. Both report those params and a point event to
 * DlogReporter, and both dismiss the fragment's exitDialog. Confirm also closes the static payment
 * list and secondary dialogs when they are showing.
 */
package com.miriren.android.frame.ui;

import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.common.json.RequestParams;
import com.miriren.android.DlogReporter;

final class ExitDialogCallback implements ExitCallback {
	final PaymentFragment frame;
	final RequestParams stats;

	ExitDialogCallback(PaymentFragment frame, RequestParams stats) {
		this.frame = frame;
		this.stats = stats;
	}

	@Override
	public final void onExitConfirm() {
		// When exitDialog is null, confirm does nothing at all, not even reporting, while cancel
		// still reports.
		if (frame.exitDialog != null) {
			EventReporter.reportEvent("", EventReporter.EVENT_EXIT_CONFIRM, "");
			stats.put("status", 0);
			stats.put("endTime", System.currentTimeMillis());
			DlogReporter.reportEventExt(
					"jh_event_id_exitView_point", "exitView",
					"1", null);
			DlogReporter.reportEvent("jh_event_id_exitViewnew",
					"exitView", stats.toString());
			frame.exitDialog.dismiss();

			// These dialogs are static on PaymentFragment, so each is null-checked and dismissed
			// only if it is showing.
			if (PaymentFragment.paymentListDialog != null && PaymentFragment.paymentListDialog.isShowing()) {
				PaymentFragment.paymentListDialog.dismiss();
			}

			if (PaymentFragment.secondaryDialog != null && PaymentFragment.secondaryDialog.isShowing()) {
				PaymentFragment.secondaryDialog.dismiss();
			}
		}
	}

	@Override
	public final void onExitCancel() {
		// stats is changed in place, so status and endTime replace any earlier values.
		stats.put("status", 1);
		stats.put("endTime", System.currentTimeMillis());
		DlogReporter.reportEvent("jh_event_id_exitViewnew",
				"exitView", stats.toString());
		DlogReporter.reportEventExt(
				"jh_event_id_exitView_point", "exitView",
				"2", null);
		if (frame.exitDialog != null) {
			frame.exitDialog.dismiss();
		}
	}
}
