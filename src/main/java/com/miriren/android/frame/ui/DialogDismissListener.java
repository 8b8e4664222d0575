/*
 * Whenever the payment dialog is dismissed, by any means, this tells its callback, if one is set,
 * that the payment was cancelled.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PaymentDialog dialog;

    DialogDismissListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onPaymentCancel();
        }
    }
}
