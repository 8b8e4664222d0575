/*
 * Handles the two answers to an exit prompt for a payment dialog. Both answers record status and
 * end time in the shared exit event data and report it. Confirming also dismisses the dialog and
 * any showing payment-list or secondary dialog held statically by PaymentFragment, while
 * cancelling only dismisses the prompt's dialog.
 */
package com.miriren.android.frame.ui;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.count.EventReporter;
import com.miriren.android.DlogReporter;

final class ExitViewCallback implements ExitCallback{
    final PaymentDialog dialog;
    final RequestParams exitEventData;

    ExitViewCallback(PaymentDialog fatherDialog, RequestParams params) {
        dialog = fatherDialog;
        exitEventData = params;
    }

    @Override
    public final void onExitConfirm() {
        // Confirming does nothing at all, not even reporting, when the parent has no inner dialog;
        // cancelling still reports in that case.
        if (dialog.dialog != null) {
            EventReporter.reportEvent("",
                    EventReporter.EXIT_VIEW_EVENT, "");

            // Status 0 means confirmed and the point event carries "1"; onExitCancel writes status
            // 1 and sends "2".
            exitEventData.put("status", 0);
            exitEventData.put("endTime", System.currentTimeMillis());
            DlogReporter.reportEvent("jh_event_id_exitViewnew","exitView",exitEventData.toString());
            DlogReporter.reportEventExt("jh_event_id_exitView_point","exitView","1",null);
            dialog.dialog.dismiss();
            new PaymentDialog(dialog.context);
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
        exitEventData.put("status", 1);
        exitEventData.put("endTime", System.currentTimeMillis());
        DlogReporter.reportEvent("jh_event_id_exitViewnew","exitView",exitEventData.toString());
        DlogReporter.reportEventExt("jh_event_id_exitView_point","exitView","2",null);
        if (dialog.dialog != null) {
            dialog.dialog.dismiss();
        }
    }
}
