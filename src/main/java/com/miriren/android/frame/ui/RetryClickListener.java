/*
 * Passes each tap to PaymentDialog.retryPay for the parent dialog; the view that was tapped is
 * ignored.
 */
package com.miriren.android.frame.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    RetryClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onClick(View v) {
        PaymentDialog.retryPay(dialog);
    }
}
