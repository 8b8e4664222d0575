/*
 * On a tap in the payment list, recomputes the tapped entry's amount with
 * PaymentDialog.resolvePayValue and the dialog's originalMethodId. The result is stored back into
 * the shared static payList, and the entry's code and amount are passed to the dialog's callback.
 */
package com.miriren.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;


final class PayItemClickListener implements AdapterView.OnItemClickListener {
    final PaymentDialog dialog;

    PayItemClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> list, View row, int position, long id) {
        if (dialog.callback != null && PaymentDialog.payList != null) {
            // The resolved amount overwrites the stored one, so a later tap on the same entry
            // resolves from the already resolved value.
            PaymentDialog.payList.get(position).amount = PaymentDialog.resolvePayValue(dialog, PaymentDialog.payList.get(position).amount, dialog.originalMethodId);
            // With fast pay on, an entry with code 31 is reported as code 157; all other cases
            // pass the entry's own code.
            if (dialog.alipayFastPay && PaymentDialog.payList.get(position).code == 31) {
                dialog.callback.onPaymentSelected(157, PaymentDialog.payList.get(position).amount);
            } else {
                dialog.callback.onPaymentSelected(PaymentDialog.payList.get(position).code, PaymentDialog.payList.get(position).amount);

            }
        }
    }
}
