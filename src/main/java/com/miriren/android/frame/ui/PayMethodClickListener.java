/*
 * Handles the confirm tap of the payment dialog. Taps within 1500 ms of the previous one are
 * dropped, and the rest send a point event. The amount of the entry at the dialog's selectedIndex
 * is then resolved and its code and amount are passed to the callback. With fast pay on, an entry
 * of code 1000 is sent as 1008, and exceptions inside the try block are printed instead of
 * propagated.
 */
package com.miriren.android.frame.ui;

import android.util.Log;
import android.view.View;

import com.miriren.android.DlogReporter;

final class PayMethodClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    PayMethodClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onClick(View v) {
        // isFastClick gets the window in milliseconds; a repeat tap inside it returns before any
        // reporting.
        if (PaymentDialog.isFastClick(1500L)) {
            return;
        }
        DlogReporter.reportEventExt("jh_event_id_paymethod_point","paymethodId","0",null);
        // With no callback, or a null or empty payList, only the point event is sent.
        if (dialog.callback != null && PaymentDialog.payList != null && PaymentDialog.payList.size() > 0) {
            Log.d("abeltest","itemIndex=" + dialog.selectedIndex +",payList.get(itemIndex).identifier="+PaymentDialog.payList.get(dialog.selectedIndex).code
                    +",payList.get(position).default_value="+PaymentDialog.payList.get(dialog.selectedIndex).amount);

            try {
                // As in the list-item listener, the resolved amount replaces the stored one in the
                // shared payList.
                PaymentDialog.payList.get(dialog.selectedIndex).amount = PaymentDialog.resolvePayValue(dialog, PaymentDialog.payList.get(dialog.selectedIndex).amount, dialog.originalMethodId);
                if (dialog.alipayFastPay && PaymentDialog.payList.get(dialog.selectedIndex).code == 1000) {
                    dialog.callback.onPaymentSelected(1008, PaymentDialog.payList.get(dialog.selectedIndex).amount);
                } else {
                    dialog.callback.onPaymentSelected(PaymentDialog.payList.get(dialog.selectedIndex).code, PaymentDialog.payList.get(dialog.selectedIndex).amount);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
