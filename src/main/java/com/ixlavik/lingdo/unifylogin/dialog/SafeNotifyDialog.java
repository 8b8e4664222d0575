package com.ixlavik.lingdo.unifylogin.dialog;

import android.content.Context;
import android.view.View;

/**
 * The safety prompt: asks a player without a bound phone to bind one.
 */
public class SafeNotifyDialog extends BaseDialog implements View.OnClickListener {

    public SafeNotifyDialog(Context context) {
        super(context);
        setLayoutByName("unifylogin_safe_notify_dialog", "unifylogin_safe_notify_land_dialog");
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        findViewAndsetOnClickListener("unifylogin_safe_notify_later", this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
