/*
 * Handles messages of type 1 by building an HtmlDialog for the fragment, sized 320 by 205 dp and
 * converted to pixels for the activity. The dialog is stored as the fragment's loadingDialog,
 * given a title and shown, and then HTML content is loaded into it. Any other message type is
 * ignored.
 */
package com.miriren.android.frame.ui;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import com.zalrivio.lib.utils.AppUtils;
import com.miriren.android.web.HtmlDialog;

final class DialogMessageHandler extends Handler {
    final PaymentFragment fragment;

    DialogMessageHandler(PaymentFragment paymentFragment) {
        fragment = paymentFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.loadingDialog = new HtmlDialog(fragment.getActivity(), fragment.resourceLoader);
            fragment.loadingDialog.setSize(AppUtils.dpToPx(fragment.getActivity(), 320.0f), AppUtils.dpToPx(fragment.getActivity(), 205.0f));
            // Precondition: msg.obj must be a map holding String values under the keys title and
            // content.
            HashMap<String, Object> content = (HashMap) msg.obj;
            fragment.loadingDialog.setTitle((String) content.get("title"));
            fragment.loadingDialog.show();
            fragment.loadingDialog.loadHtml((String) content.get("content"));
        }
    }
}
