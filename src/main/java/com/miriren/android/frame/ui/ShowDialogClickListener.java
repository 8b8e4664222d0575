/*
 * On each tap, builds a new dialog with PaymentDialog.createDialog from the parent's context and
 * shows it. The created dialog is not kept, so every tap shows another instance.
 */
package com.miriren.android.frame.ui;

import android.app.Dialog;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    ShowDialogClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onClick(View v) {

        Dialog paymentDialog =
                    PaymentDialog.createDialog(dialog.context);
        paymentDialog.show();
    }
}
