/*
 * Click handler for the dialog's link row: it reports the event, builds and shows the DialogHolder
 * dialog, and then dismisses the owner's current dialog.
 */
package com.zalrivio.android.alipay.nopwd;

import android.content.Context;
import android.view.View;

import com.zalrivio.lib.count.EventReporter;

final class QuickPayClickListener implements
        View.OnClickListener {

    final AlipayFastUnsignDialog owner;

    final Context context;

    QuickPayClickListener(AlipayFastUnsignDialog alipayFastUnsignDialog,
            Context ctx) {
        owner = alipayFastUnsignDialog;
        context = ctx;
    }

    @Override
    public void onClick(View v) {
        EventReporter.report(EventReporter.UNSIGN_DIALOG_TERMINATE);
        // The context captured at construction is used to build the next dialog, and it is shown
        // before the current one is dismissed, so one of the two is always on screen.
        DialogHolder
                .getInstance()
                .createDialog(context)
                .show();
        owner.dialog.dismiss();
    }

}
