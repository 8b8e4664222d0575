/*
 * Presents the main login panel and routes each choice to a login flow: phone verification code,
 * guest "fast" login, username login, WeChat and QQ authorization. The phone field enables the
 * next button once it holds 11 characters, and the click then checks the number, requests a login
 * code and opens a code-entry dialog. A guest login failing with code 1 returns already bound
 * phones, which are offered back in a confirm dialog or a picker that leads either to the code
 * flow or to another guest attempt. Most async flows show the shared loading bar first and close
 * it in their callbacks. Most successful logins dismiss this dialog and close every dialog through
 * UnifyLoginDialogManger.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.PropertyManager;
import com.ixlavik.lingdo.unifylogin.UnifyLoginApi;
import com.ixlavik.lingdo.unifylogin.Utils.ULog;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.WechatAndQQHelper;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.QQUserInfo;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.bean.WechatUserInfo;
import com.ixlavik.lingdo.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.DlogHelper;
import com.ixlavik.lingdo.unifylogin.tools.JoUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifyLoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText phoneEditText;
    private ImageView backButton, closeButton;
    private Button nextButton;
    /**
     * Receives the login results; the close button checks it for null before calling onCancel.
     */
    private UnifyLoginListener unifyLoginListener;
    /**
     * When true, the back button is shown and the close button is hidden.
     */
    private boolean isfromAccounts;
    private View fastlogin;
    private View usernamelogin;
    private View wechatlogin;
    private View qqlogin;

    /**
     * Uses whatever listener the CallBackManager singleton holds at construction time, so a later
     * registration is not picked up by this dialog.
     */
    public UnifyLoginDialog(Context context) {
        super(context);
        this.unifyLoginListener = CallBackManager.getInstance().getLoginListener();
        initView();

    }

    /**
     * Also marks the welcome dialog to be shown in UnifyLoginCache; any exception from the cache
     * is printed and swallowed, so the dialog still builds.
     */
    public UnifyLoginDialog(Context context, UnifyLoginListener unifyLoginListener) {
        super(context);
        this.unifyLoginListener = unifyLoginListener;
        initView();
        try {
            UnifyLoginCache.get().setShowWelcomeDialog(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves UnifyLoginCache untouched, unlike the listener-only constructor.
     */
    public UnifyLoginDialog(Context context, boolean isFromAccounts, UnifyLoginListener unifyLoginListener) {
        super(context);
        this.isfromAccounts = isFromAccounts;
        this.unifyLoginListener = unifyLoginListener;
        initView();
    }

    /**
     * Inflates one of two named layouts through BaseDialog, looks up views by resource name, then
     * wires clicks and sets initial visibility; a name that does not match the layout makes
     * findViewById return null.
     */
    private void initView() {
        setLayoutByName("unifylogin_login_dialog", "unifylogin_login_land_dialog");
        phoneEditText = (EditText) findViewById(resourceTools.getid("unifylogin_phonelogin_edittext"));
        backButton = (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
        closeButton = (ImageView) findViewById(resourceTools.getid("unifylogin_phonelogin_close"));
        nextButton = (Button) findViewById(resourceTools.getid("unifylogin_phonelogin_next"));
        fastlogin = findViewById(resourceTools.getid("unifylogin_fast_login_area"));
        usernamelogin = findViewById(resourceTools.getid("unifylogin_username_login_area"));
        wechatlogin = findViewById(resourceTools.getid("unifylogin_wechat_login_area"));
        qqlogin = findViewById(resourceTools.getid("unifylogin_qq_login_area"));



        // Keeps the keyboard from switching to full-screen extract mode, for example in landscape.
        phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addTextChangedListener(phoneEditText);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The button starts unclickable, and only the text watcher below makes it clickable.
        nextButton.setClickable(false);
        fastlogin.setOnClickListener(this);
        usernamelogin.setOnClickListener(this);
        wechatlogin.setOnClickListener(this);
        qqlogin.setOnClickListener(this);
        // setVisibilityWitchSwitch runs second and sets both third-party areas unconditionally, so
        // its result, not the install check, decides what is shown; the install check still logs
        // when an SDK is absent.
        setWecahtAndQQVisible();
        setVisibilityWitchSwitch();

        // Hands the phone field to the editText field held by BaseDialog.
        editText = phoneEditText;
        int backVisibility = isfromAccounts ? View.VISIBLE : View.GONE;
        backButton.setVisibility(backVisibility);
        // Close is visible only when the panel did not come from accounts and
        // UnifyLoginApi.isCloseLoginPanel is true.
        if (isfromAccounts == true || !UnifyLoginApi.isCloseLoginPanel) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        // Reports the open event with "2" when the panel came from accounts and "1" otherwise.
        DlogHelper.CustomEvent("IDSTLG02000013", isfromAccounts == true ? "2" : "1", "");
    }

    private void setWecahtAndQQVisible() {
        if (JoUtils.isWechatInstall()) {
            wechatlogin.setVisibility(View.VISIBLE);
        } else {
            ULog.i("未接入微信-SDK");
            wechatlogin.setVisibility(View.GONE);
        }
        if (JoUtils.isQQinstall()) {
            qqlogin.setVisibility(View.VISIBLE);
        } else {
            ULog.i("未接入QQ-SDK");
            qqlogin.setVisibility(View.GONE);
        }
    }

    private void setVisibilityWitchSwitch() {
        // Both areas need the third-party switch equal to 1. hideType 10000 shows both, 10003
        // shows only WeChat, 10002 shows only QQ, and any other value hides both.
        if(SwitchManager.getInstance().getSwitchInfo().getThird_party_login() == 1 && (PropertyManager.getInstance().hideType == 10003 || PropertyManager.getInstance().hideType == 10000) ){
            wechatlogin.setVisibility(View.VISIBLE);
        }else{
            wechatlogin.setVisibility(View.GONE);
        }

        if(SwitchManager.getInstance().getSwitchInfo().getThird_party_login() == 1 && (PropertyManager.getInstance().hideType == 10002 || PropertyManager.getInstance().hideType == 10000) ){
            qqlogin.setVisibility(View.VISIBLE);
        }else{
            qqlogin.setVisibility(View.GONE);
        }
    }

    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here; the number format is checked on click.
                if (s.length() >= 11) {
                    nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_green_button_bg"));
                    nextButton.setClickable(true);
                } else {
                    nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_button_enabled_bg"));
                    nextButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click compares its id against resource ids resolved by name, and the first match
        // wins.
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            dismiss();

        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {

            // onCancel fires only when AccountManager holds no login result, so closing after a
            // finished login does not report a cancel.
            if (unifyLoginListener != null) {
                if (AccountManager.getInstance().getUnifyLoginResult() == null) {
                    unifyLoginListener.onCancel();
                }

            }
            dismiss();
            // Closes every dialog tracked by the manager, not just this one.
            UnifyLoginDialogManger.closeAlldialog();

        } else if (id == resourceTools.getid("unifylogin_phonelogin_next")) {
            String phoneNumber = phoneEditText.getText().toString();
            // Requires exactly 11 characters starting with "1". "12345678901" passes,
            // "22345678901" fails on the first digit, and a 10-character entry fails on length; a
            // failure shows a toast and stays on the panel.
            if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
                Toast.makeText(activity, resourceTools.getString("unifylogin_phone_check"), Toast.LENGTH_SHORT).show();
                return;
            }
            loginByVerificationCode(phoneNumber);

        } else if (id == resourceTools.getid("unifylogin_fast_login_area")) {
            // Both callbacks below close this loading bar.
            LoadingDialogUtil.getInstance().showLoadingBar(activity);

            // onlyBind is passed as true to the helper's guest login.
            guestLogin(true, new InternalUnifyLoginListener() {
                @Override
                public void loginSuccess(UserInfo userinfo) {
                    LoadingDialogUtil.getInstance().closeLoadingBar();
                    UnifyLoginDialog.this.dismiss();
                    unifyLoginListener.loginSuccess(userinfo);
                }

                @Override
                public void loginFail(int errCode, String data) {
                    try {
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                        // code 1 carries the phone numbers already bound to this game
                        if(errCode == 1){
                            try {
                                JSONObject json = new JSONObject(data.toString());
                                JSONArray resultJo = json.optJSONArray("result");
                                // With no bound phones the flow ends silently and the panel stays
                                // open; one phone gets the yes/no confirm, and several get the
                                // picker list.
                                if (resultJo.length() < 1) {
                                    return;
                                } else if (resultJo.length() == 1) {
                                    String phone = resultJo.getString(0);
                                    showHasPhoneBindPhone(phone);
                                } else {
                                    String[] arr = new String[resultJo.length()];
                                    for (int i = 0; i < arr.length; i++) {
                                        arr[i] = resultJo.get(i).toString();
                                    }
                                    showHasPhoneBindPhone(activity, arr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Any other error goes to the caller's listener and also shows a short
                            // toast.
                            unifyLoginListener.loginFail(errCode, data);
                            Toast.makeText(activity, "快速登录失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any other exception, including one thrown by the listener, is printed
                        // and swallowed.
                        e.printStackTrace();
                    }

                }
            });

        } else if (id == resourceTools.getid("unifylogin_username_login_area")) {
            userNameLogin();
        } else if (id == resourceTools.getid("unifylogin_wechat_login_area")) {
            wechatLogin();
        } else if (id == resourceTools.getid("unifylogin_qq_login_area")) {
            qqLogin();
        }
    }

    /**
     * Delegates to the UnifyLoginHelper singleton with this dialog's activity.
     */
    private void guestLogin(boolean onlyBind, UnifyLoginListener loginListener) {
        UnifyLoginHelper.getInstance().guestLogin(activity,onlyBind,loginListener);
    }

    /**
     * Opens the username dialog on top. Its success passes through the base listener first, then
     * closes this panel and all managed dialogs.
     */
    private void userNameLogin() {
        UserNameLoginDialog usernameLoginDialog = new UserNameLoginDialog(activity, new InternalUnifyLoginListener() {

            @Override
            public void loginSuccess(UserInfo userinfo) {
                super.loginSuccess(userinfo);
                UnifyLoginDialog.this.dismiss();
                UnifyLoginDialogManger.closeAlldialog();
            }
        });
        usernameLoginDialog.show();
    }

    /**
     * Starts WeChat authorization behind the loading bar; both callbacks close the bar before
     * handing the result to the base listener.
     */
    private void wechatLogin() {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginHelper.getInstance().wechatAuth(activity, new InternalUnifyLoginListener() {

            @Override
            public void loginSuccess(UserInfo userinfo) {
                super.loginSuccess(userinfo);
                LoadingDialogUtil.getInstance().closeLoadingBar();
                UnifyLoginDialog.this.dismiss();
                UnifyLoginDialogManger.closeAlldialog();
            }

            @Override
            public void loginFail(int errCode, String data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                Log.i("unify", "WechatAndQQHelper unify onFail=========>");
                super.loginFail(errCode, data.toString());
            }


        });
    }

    /**
     * Fetches the WeChat profile as JSON and parses it with Gson into a WechatUserInfo; failures
     * are ignored.
     */
    private void updateWechatprofile() {
        WechatAndQQHelper.getWechatInfo(activity, new WechatInfoCallBack() {
            @Override
            public void onSuccess(String info) {
                Log.i("unifyLoginDialog", "info====>" + info);
                Gson gson = new Gson();
                WechatUserInfo userInfo = gson.fromJson(info, WechatUserInfo.class);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Fetches the QQ profile, parses it with Gson and sends it through
     * WechatAndQQHelper.updateProfileRequest; failures are ignored.
     */
    private void updateQQprofile() {
        WechatAndQQHelper.getQQInfo(activity, new QQInfoCallBack() {
            @Override
            public void onSuccess(String info) {
                Log.i("unifyLoginDialog", "info====>" + info);
                Gson gson = new Gson();
                QQUserInfo userInfo = gson.fromJson(info, QQUserInfo.class);
                WechatAndQQHelper.updateProfileRequest(userInfo);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Starts QQ authorization. Success and failure close the loading bar and pass to the base
     * listener, while loginout and onCancel are overridden to only log, so the base listener never
     * sees them from here.
     */
    private void qqLogin() {
        UnifyLoginHelper.getInstance().qqAuth(activity, new InternalUnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo userinfo) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                super.loginSuccess(userinfo);
                UnifyLoginDialog.this.dismiss();
                UnifyLoginDialogManger.closeAlldialog();
            }

            @Override
            public void loginFail(int errCode, String data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                super.loginFail(errCode, data.toString());
                Log.i("unify", "WechatAndQQHelper unify onFail=========>");
            }

            @Override
            public void loginout() {
                Log.i("UnifyAccount", "qqLogin.loginOut()");
            }

            @Override
            public void onCancel() {
                Log.i("UnifyAccount", "qqLogin.onCancel()");
            }
        });
    }

    /**
     * Offers the single bound phone, formatted through JoUtils.handlerPhoneNumber. The negative
     * button requests a code for that phone; the positive one retries guest login and closes all
     * dialogs on success.
     */
    public void showHasPhoneBindPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final Dialog d = builder.create();
        builder.setTitle(resourceTools.getString("unifylogin_hasbinduser__alert_title"));
        builder.setMessage("你在当前游戏中已绑定手机号" + JoUtils.handlerPhoneNumber(phone) + " ，使用手机号进入游戏？");
        builder.setNegativeButton(resourceTools.getString("unifylogin_hasbinduser_alert_continue"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loginByVerificationCode(phone);
                    }
                });
        builder.setPositiveButton(resourceTools.getString("unifylogin_hasbinduser_alert_refuse"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        guestLogin(true, new InternalUnifyLoginListener() {
                            public void loginSuccess(UserInfo userinfo) {
                                UnifyLoginDialog.this.dismiss();
                                LoadingDialogUtil.getInstance().closeLoadingBar();
                                UnifyLoginDialogManger.closeAlldialog();
                                super.loginSuccess(userinfo);
                            }
                            public void loginFail(int errCode, String data) {
                                LoadingDialogUtil.getInstance().closeLoadingBar();
                                super.loginFail(errCode, data);
                            }
                        });
                        d.dismiss();
                    }
                });
        // Not cancelable, so back presses and outside touches cannot dismiss it without a choice.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds two parallel arrays one slot longer than the phone list: raw numbers for the code
     * request and masked labels for display, with the extra label as the decline item.
     */
    public void showHasPhoneBindPhone(Activity activity, String[] phone) {
        String[] phoneDisplay = new String[phone.length + 1];
        String[] phoneDisplay_str = new String[phone.length + 1];
        for (int i = 0; i < phone.length; i++) {
            phoneDisplay[i] = phone[i];
            // Masks the middle four digits of an 11-digit run, so "12345678901" becomes
            // "123****8901"; a string without such a run is shown unchanged.
            phoneDisplay_str[i] = phone[i].replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        // The decline label takes the final slot. Its raw counterpart stays null and is never
        // read, because that index takes the guest branch.
        phoneDisplay_str[phone.length] = "不，谢谢";
        final String[] finalPhoneDisplay = phoneDisplay;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("你在当前游戏中已绑定手机号, 使用手机号进入游戏？");
        builder.setItems(phoneDisplay_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With two phones, items 0 and 1 are phones and item 2 is decline, so picking
                // index 2 retries guest login.
                if (which == phoneDisplay_str.length - 1) {
                    //游客
                    guestLogin(true, new InternalUnifyLoginListener() {
                        public void loginSuccess(UserInfo userinfo) {
                            UnifyLoginDialog.this.dismiss();
                            LoadingDialogUtil.getInstance().closeLoadingBar();
                            UnifyLoginDialogManger.closeAlldialog();
                            super.loginSuccess(userinfo);
                        }

                        public void loginFail(int errCode, String data) {

                            // errCode -1 skips parsing data as a server response; other codes
                            // parse it and show its desc in a toast.
                            if(errCode != -1){
                                UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(data.toString());
                                Toast.makeText(activity, "登录失败：" + response.desc, Toast.LENGTH_SHORT).show();
                            }
                            LoadingDialogUtil.getInstance().closeLoadingBar();
                            super.loginFail(errCode, data);

                        }

                        @Override
                        public void loginout() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    // Uses the raw number, not the masked label.
                    loginByVerificationCode(finalPhoneDisplay[which]);
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks the server for a login code for phone. On success it opens the code-entry dialog, whose
     * success closes all dialogs and this one; failures show a toast.
     */
    private void loginByVerificationCode(final String phone) {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        UnifyLoginRequest.getInstance().accountGetcode(CodeType.login.name(), phone, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                VerificationCodeloginDialog verificationCodeloginDialog = new VerificationCodeloginDialog(activity, CodeType.login, phone, new InternalUnifyLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo userinfo) {
                        super.loginSuccess(userinfo);
                        UnifyLoginDialogManger.closeAlldialog();
                        UnifyLoginDialog.this.dismiss();
                    }

                    @Override
                    public void loginFail(int errCode, String data) {
                        // For -1, data is shown as-is; other codes are parsed for their desc.
                        if(errCode != -1){
                            UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(data.toString());
                            Toast.makeText(activity, "登录失败：" + response.desc, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(activity, "登录失败：" + data.toString(), Toast.LENGTH_SHORT).show();
                        }
                        super.loginFail(errCode, data);
                    }
                });
                verificationCodeloginDialog.show();
            }

            @Override
            public void onFail(int statusCode, Object data) {
                if(statusCode != -1){
                    UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(data.toString());
                    Toast.makeText(activity, "登录失败：" + response.desc, Toast.LENGTH_LONG).show();
                    // On status 2014 the flow falls back to UnifyLoginApi.guestLogin, unless the
                    // cache reports an online game with UI enabled; in that case it only closes
                    // the loading bar and returns.
                    if(statusCode == 2014) {
                        if(UnifyLoginCache.get().isOnlineGame() && !UnifyLoginCache.get().getNotUI()){
                            LoadingDialogUtil.getInstance().closeLoadingBar();
                            return;
                        }
                        UnifyLoginApi.guestLogin(activity, null);
                    }
                }else{
                    Toast.makeText(activity, "登录失败：" + data.toString(), Toast.LENGTH_SHORT).show();
                }
                // Closes the loading bar on every path that did not return early.
                LoadingDialogUtil.getInstance().closeLoadingBar();
            }
        });
    }


}
