/*
 * Phone-number login screen. The user asks for an SMS code, then submits phone and code to the
 * Lingdo SDK, and exchanges the resulting player id with the server for an access token and user
 * data. Both the send and login paths check that the phone is non-empty and well-formed before any
 * network call. A successful login saves the token, reports the login and opens MainActivity. When
 * the screen was opened after a logout, leaving it with back also returns to MainActivity.
 */
package com.talvetro.yogeng.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.util.KeyboardUtils;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.util.PhoneUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.talvetro.yogeng.MainActivity;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.network.api.LingdoApi;
import com.talvetro.yogeng.model.AccessToken;
import com.talvetro.yogeng.module.personal.UserAgreementActivity;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.lib.common.UserInfo;
import com.sydanex.weplay.store.manager.DlogManager;
import com.sydanex.weplay.store.http.api.JsonResponseListener;
import com.magicalxu.library.CountDownTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    EditText mPhoneNumET;

    @BindView(R.id.et_code)
    EditText mCodeET;

    @BindView(R.id.id_verify_code)
    CountDownTextView mVerifyCode;

    @BindView(R.id.tv_login)
    View mLoginBtn;

    /**
     * Started in onResume only when it is non-null; nothing in this class assigns it.
     */
    GifDrawable animationDrawable;

    /**
     * Read from the "is_from_logout" intent extra; it decides whether going back reopens the main
     * screen.
     */
    boolean isFromLogout = false;

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        Intent it = getIntent();
        if(it != null) {
            isFromLogout = it.getBooleanExtra("is_from_logout", false);
        }

        mVerifyCode.setSendListener(new CountDownTextView.OnSendListener() {
            @Override
            public void onSend(View v) {
                //处于计数状态返回
                if (mVerifyCode.isCounting()) {
                    return;
                }
                sendVerifyCode();
            }
        });
    }

    private void sendVerifyCode() {
        String phoneNum = mPhoneNumET.getText().toString();
        // The empty check comes first so that the user gets a specific prompt instead of the
        // invalid-format message.
        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast("请先输入手机号！");
            return;
        }

        if (!PhoneUtils.isValid(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码！");
            return;
        }

        // Only the callbacks change the countdown. On failure it is reset so the user can retry,
        // and on success it starts and the login button is enabled. That is the only place in this
        // class that enables it.
        LingdoApi.sendVerificationCode(this, phoneNum, new IdsLingdo.IdsLingdoCallBack() {
            @Override
            public void onFailed(String msg) {

                ToastUtil.showToast(R.string.server_busy);
                mVerifyCode.reset();
            }

            @Override
            public void onSucceeded(String result) {
                mVerifyCode.start();
                ToastUtil.showToast("已成功发送验证码！");
                mLoginBtn.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.id_close)
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes this screen; only then, if the screen came from a logout,
        // is MainActivity started, so that the user doesn't leave the app entirely.
        super.onBackPressed();
        if(isFromLogout) {
            MainActivity.Launcher.start(this);
        }
    }

    @OnClick(R.id.tv_login)
    public void onLogin() {
        String phoneNum = mPhoneNumET.getText().toString();
        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast("请先输入手机号！");
            return;
        }

        if (!PhoneUtils.isValid(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号码！");
            return;
        }


        String code = mCodeET.getText().toString();
        if(TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请先输入验证码");
            return;
        }

        // The progress shown here must be dismissed in every callback below; each branch calls
        // dismissProcess except onLogout.
        showProcee();
        //开始登陆逻辑
        LingdoApi.login(this, phoneNum, code, new IdsLingdo.LoginListener() {
            @Override
            public void onSuccess(UserInfo info) {
                // Second stage: the SDK login only yields a playerId, which the server trades for
                // the app's own session data.
                LingdoApi.loginWithIdsid(info.playerId, new JsonResponseListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        dismissProcess();
                        try{
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // The accessToken field is itself a JSON string, so it is pulled out
                            // with optString and decoded separately by Gson. The full response
                            // goes to UserManager.
                            AccessToken token = new Gson().fromJson(jsonObject.optString("accessToken"), AccessToken.class);
                            UserManager.getInstance().loadFromJson(jsonStr);
                            // The token is saved and navigation happens only when it decoded to a
                            // non-null object; otherwise the screen stays open with no message.
                            if(token != null) {
                                LoginPrefs.saveToken(token.accessToken);
                                DlogManager.reportLogin();
                                MainActivity.Launcher.start(PhoneLoginActivity.this);
                                finish();
                            }
                        }catch (JSONException ex) {
                            ex.printStackTrace();
                            ToastUtil.showToast(R.string.server_busy);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissProcess();
                        ToastUtil.showToast(msg);
                    }
                });
            }

            @Override
            public void onCancel() {
                dismissProcess();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                dismissProcess();
                ToastUtil.showToast("验证码错误，请确认");
            }

            @Override
            public void onLogout() {

            }
        });
    }

    @OnClick(R.id.id_phone_delete)
    public void onDeletePhoneNum() {
        mPhoneNumET.setText("");
    }

    @OnClick(R.id.id_license)
    public void onShowLicence() {
        startActivity(new Intent(this, UserAgreementActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //关闭灵豆SDK
        try {
            IdsLingdo.onDestroy(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "IdsLingdo.onDestroy", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != animationDrawable) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses focus, for example when the agreement
        // screen opens.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_phone_login;
    }

}
