package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;

import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;

/**
 * Binding the new phone once the old one is proven: the phone entry of a bind.
 */
public class VerifyBindPhoneDialog extends PhoneLoginDialog {

    public VerifyBindPhoneDialog(Activity activity, UnifyLoginListener listener) {
        super(activity, CodeType.bind, listener);
    }
}
