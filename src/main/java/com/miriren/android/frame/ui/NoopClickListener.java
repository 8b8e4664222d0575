/*
 * A click listener that ignores every click; it holds the parent dialog but never uses it.
 */
package com.miriren.android.frame.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    NoopClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onClick(View v) {

    }
}
