/*
 * Checks the typed name and password, then sends them through UnifyLoginHelper.loginByUserName.
 * The dialog closes only on success, and then hands the player to the caller's listener. Failures
 * are shown as a toast and the dialog stays open for another try. The back button closes it
 * without telling the listener anything.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;

/**
 * Login with a user name and password.
 */
public class UserNameLoginDialog extends BaseDialog implements View.OnClickListener {
    private final UnifyLoginListener unifyLoginListener;
    private final EditText nameEditText;
    private final EditText passwordEditText;

    public UserNameLoginDialog(Activity activity, UnifyLoginListener unifyLoginListener) {
        super(activity);
        this.unifyLoginListener = unifyLoginListener;
        setLayoutByName("unifylogin_username_login_dialog", "unifylogin_username_login_land_dialog");
        nameEditText = (EditText) findViewById(resourceTools.getid("unifylogin_username_name"));
        passwordEditText = (EditText) findViewById(resourceTools.getid("unifylogin_username_password"));
        editText = nameEditText;
        findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
        findViewAndsetOnClickListener("unifylogin_username_login", this);
    }

    @Override
    public void onClick(View v) {
        // Only the login button goes on; back, or any other view wired here, just dismisses.
        if (v.getId() != resourceTools.getid("unifylogin_username_login")) {
            dismiss();
            return;
        }
        // The name is trimmed but the password is taken as typed, so spaces in a password count.
        String name = nameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Checked before any request is made; the prompt is shown and the dialog stays open.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showText(resourceTools.getString("unifylogin_username_empty"));
            return;
        }
        UnifyLoginHelper.getInstance().loginByUserName(activity, name, password, new UnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo userInfo) {
                dismiss();
                unifyLoginListener.loginSuccess(userInfo);
            }

            @Override
            public void loginFail(int errorCode, String errorMessage) {
                // Code -1 means errorMessage is transport text and is shown as is. Otherwise it is
                // treated as a server body and only its desc is shown, so a body of
                // {"code":3,"desc":"wrong"} toasts "wrong".
                Toast.makeText(activity, errorCode == -1 ? errorMessage
                        : UnifyLoginRequest.getInstance().getResult(errorMessage).desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void loginout() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
