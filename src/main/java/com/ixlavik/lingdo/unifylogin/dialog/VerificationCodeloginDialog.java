/*
 * Shows the phone, takes the typed code and, on confirm, either logs in through
 * UnifyLoginHelper.phoneLogin or binds through bindphone. The outcome then goes to the caller's
 * listener. Both public constructors lead to the private one; the second always asks for a login
 * and uses hasOnlogin as the imei flag. Back dismisses without telling the listener.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.JoUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;

/**
 * Entry of the SMS code sent to phone: a login (CodeType.login), binding the phone to the account
 * (bind) or proving the account's own phone before it is changed (check_bind); the account server
 * takes the last two as a bind of that phone.
 */
public class VerificationCodeloginDialog extends BaseDialog implements View.OnClickListener {
    private final CodeType type;
    private final String phone;
    /**
     * Passed to phoneLogin; the bind path does not read it.
     */
    private final boolean imei;
    private final UnifyLoginListener listener;
    private EditText codeEditText;

    public VerificationCodeloginDialog(Activity activity, CodeType type, String phone, UnifyLoginListener listener) {
        this(activity, type, phone, false, listener);
    }

    /** A login by code (getting an account back); hasOnlogin goes with it as the imei flag. */
    public VerificationCodeloginDialog(Activity activity, boolean retrieve, String phone, boolean hasOnlogin,
                                       UnifyLoginListener listener) {
        this(activity, CodeType.login, phone, hasOnlogin, listener);
    }

    private VerificationCodeloginDialog(Activity activity, CodeType type, String phone, boolean imei,
                                        UnifyLoginListener listener) {
        super(activity);
        this.type = type;
        this.phone = phone;
        this.imei = imei;
        this.listener = listener;
        setLayoutByName("unifylogin_verifycode_dialog", "unifylogin_verifycode_land_dialog");
        ((TextView) findViewById(resourceTools.getid("unifylogin_verifycode_phone"))).setText(JoUtils.handlerPhoneNumber(phone));
        codeEditText = (EditText) findViewById(resourceTools.getid("unifylogin_verifycode_code"));
        editText = codeEditText;
        findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        findViewAndsetOnClickListener("unifylogin_verifycode_confirm", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != resourceTools.getid("unifylogin_verifycode_confirm")) {
            dismiss();
            return;
        }
        String code = codeEditText.getText().toString().trim();
        // A blank code shows the prompt and sends nothing.
        if (TextUtils.isEmpty(code)) {
            showText(resourceTools.getString("unifylogin_verifycode_empty"));
            return;
        }
        if (type == CodeType.login) {
            // On success the dialog closes before the listener hears of it. On failure it stays
            // open for another try, and errorMessage is passed on as phoneLogin gives it, without
            // extracting desc.
            UnifyLoginHelper.getInstance().phoneLogin(activity, phone, code, imei, new UnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userInfo) {
                    dismiss();
                    listener.loginSuccess(userInfo);
                }

                @Override
                public void loginFail(int errorCode, String errorMessage) {
                    listener.loginFail(errorCode, errorMessage);
                }

                @Override
                public void loginout() {
                }

                @Override
                public void onCancel() {
                }
            });
            // Keeps a login from going on to the bind request below.
            return;
        }
        // Both bind and check_bind reach this point; the loading bar is closed on either outcome.
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginHelper.getInstance().bindphone(phone, code, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                dismiss();
                // Reports the player id that AccountManager holds when the reply arrives, which
                // may be an account that signIn has just set if the bind reply carried a player.
                listener.loginSuccess(UserInfo.createUserInfo());
            }

            @Override
            public void onFail(int statusCode, Object data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                // With -1, data is transport text. Otherwise only the body's desc is passed, so
                // {"code":5,"desc":"expired"} becomes loginFail(5, "expired").
                listener.loginFail(statusCode, statusCode == -1 ? data.toString()
                        : UnifyLoginRequest.getInstance().getResult(data.toString()).desc);
            }
        });
    }
}
