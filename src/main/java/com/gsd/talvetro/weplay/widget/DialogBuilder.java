/*
 * Builds an AlertDialog with a title, a message and two buttons from string resources, shows it at
 * once and returns it so the caller can dismiss it later; showConfirmDialog is the OK/Cancel
 * shortcut.
 */
package com.gsd.talvetro.weplay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's two-button dialogs.
 */
public class DialogBuilder {
    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * The dialog is built on the given activity; a null listener makes that button just dismiss.
     */
    public Dialog showDialog(Activity activity, String title, String message, boolean cancelable, boolean cancelOutside,
                             int positiveRes, int negativeRes,
                             DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveRes, positive)
                .setNegativeButton(negativeRes, negative)
                .create();
        // This runs after setCancelable, and passing true also makes the dialog cancelable, even
        // when cancelable was false.
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        return dialog;
    }

    public Dialog showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener confirm) {
        // There is no title, and Cancel only dismisses.
        return showDialog(activity, null, message, true, true, android.R.string.ok, android.R.string.cancel, confirm, null);
    }
}
