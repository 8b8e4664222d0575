/*
 * Copies the parent dialog's copyText, trimmed, to the system clipboard and shows a long toast
 * with the localized copy-confirmation text. Nothing happens when the dialog has no context, the
 * text is null or empty, or no clipboard service is returned.
 */
package com.miriren.android.frame.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class CopyTextListener implements View.OnClickListener {
    final PaymentDialog dialog;

    CopyTextListener(PaymentDialog fatherDialog) {
        dialog = fatherDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.context != null) {
            ClipboardManager cmb = (ClipboardManager) dialog.context.getSystemService("clipboard");
            if (dialog.copyText != null && !TextUtils.isEmpty(dialog.copyText) && cmb != null) {
                // Trimming comes after the emptiness check, so whitespace-only text passes and is
                // copied as an empty string.
                ClipData mClipData = ClipData.newPlainText("game_gzh", dialog.copyText.trim());
                if (mClipData != null) {
                    cmb.setPrimaryClip(mClipData);
                    String strResult = dialog.getText("charge_center_copy_text");
                    Toast.makeText(dialog.context, strResult, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
