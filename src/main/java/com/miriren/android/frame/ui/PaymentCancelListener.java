/*
 * Closes the dialog on a button press and sends a CANCEL result to the fragment only while its
 * finished flag is false. After finished is set, the press just closes the dialog and reports
 * nothing.
 */
package com.miriren.android.frame.ui;

import android.content.DialogInterface;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

final class PaymentCancelListener implements android.content.DialogInterface.OnClickListener {
    final PaymentFragment fragment;

    PaymentCancelListener(PaymentFragment paymentFragment) {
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
