/*
 * Lists the two genders as plain items; tapping one hands its string to the host activity.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sydanex.weplay.store.ui.user_center.listener.OnGenderSelectedListener;

/** Picks the gender; the activity (an OnGenderSelectedListener) hears "男" or "女". */
public class SetGenderDialogFragment extends DialogFragment {
    private static final String[] GENDERS = {"男", "女"};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement OnGenderSelectedListener. The cast runs only when an
        // item is tapped, not when the dialog is created.
        return new AlertDialog.Builder(getActivity())
                .setItems(GENDERS, (dialog, which) -> ((OnGenderSelectedListener) getActivity()).onGenderSelected(GENDERS[which]))
                .create();
    }
}
