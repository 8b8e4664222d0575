/*
 * Offers three buttons, and every one of them closes the prompt first. Only the bind button goes
 * on to a PhoneLoginDialog in CodeType.bind mode; close and later just dismiss it.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.content.Context;
import android.view.View;

import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;

/**
 * The safety prompt: asks a player without a bound phone to bind one (the bind phone dialog).
 */
public class SafeNotifyDialog extends BaseDialog implements View.OnClickListener {

    public SafeNotifyDialog(Context context) {
        super(context);
        setLayoutByName("unifylogin_safe_notify_dialog", "unifylogin_safe_notify_land_dialog");
        findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
        findViewAndsetOnClickListener("unifylogin_safe_notify_later", this);
        findViewAndsetOnClickListener("unifylogin_safe_notify_bind", this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == resourceTools.getid("unifylogin_safe_notify_bind")) {
            // The listener ignores every outcome, so nothing about a bind started here is reported
            // to the game or to whoever showed this prompt.
            new PhoneLoginDialog(activity, CodeType.bind, new UnifyLoginListener() {
                @Override public void loginSuccess(UserInfo userInfo) { }
                @Override public void loginFail(int errorCode, String errorMessage) { }
                @Override public void loginout() { }
                @Override public void onCancel() { }
            }).show();
        }
    }
}
