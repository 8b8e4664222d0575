/*
 * Close-button handler for AlipayFastUnsignDialog: it reports the close event, then dismisses the
 * owner's dialog, which createQuickPayDialog must already have set.
 */
package com.zalrivio.android.alipay.nopwd;

import android.view.View;

import com.zalrivio.lib.count.EventReporter;

/**
 * Wrapping dialog close click listener
 */
final class CloseClickListener2 implements
        View.OnClickListener {

    final AlipayFastUnsignDialog owner;

    CloseClickListener2(AlipayFastUnsignDialog alipayFastUnsignDialog) {
        owner = alipayFastUnsignDialog;
    }

    @Override
    public void onClick(View v) {
        EventReporter.report(EventReporter.UNSIGN_DIALOG_CLOSE);
        owner.dialog.dismiss();
    }

}
