/*
 * A dialog-button handler that dismisses the dialog and, unless the fragment is already marked
 * finished, sends a CANCEL result through notifyTransaction. Once finished is set, pressing it
 * only closes the dialog.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

final class PaymentCancelButtonListener implements android.content.DialogInterface.OnClickListener {
    final PaymentFragment fragment;

    PaymentCancelButtonListener(PaymentFragment paymentFragment) {
        fragment = paymentFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!fragment.finished) {
            PluginResult2 result = new PluginResult2(ResultStatus.CANCEL);
            fragment.notifyTransaction(result);
        }
    }
}
