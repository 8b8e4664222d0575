/*
 * An item-click listener that does nothing. It holds the parent PaymentDialog but never reads it,
 * so taps on list items have no effect.
 */
package com.miriren.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    final PaymentDialog dialog;

    EmptyItemClickListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }
}
