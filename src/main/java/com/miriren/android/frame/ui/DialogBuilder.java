/*
 * An AlertDialog.Builder that also holds the PaymentFragment it was created for; it adds no
 * behavior of its own.
 */
package com.miriren.android.frame.ui;

import android.app.AlertDialog;
import android.content.Context;

final class DialogBuilder extends AlertDialog.Builder {
    final PaymentFragment fragment;

    DialogBuilder(PaymentFragment paymentFragment, Context context) {
        super(context);
        fragment = paymentFragment;
    }
}
