/*
 * Collects a phone number, requests a verification code for it under the current CodeType, and
 * opens VerificationCodeloginDialog when the request succeeds. The Next button submits only when
 * the ischeck flag is on and the text is 11 characters starting with "1". A failure with code 2006
 * can branch into a two-account choice or into a login-code flow, depending on UnifyLoginCache
 * flags and the bind select type. Results and cancellations go back through the UnifyLoginListener
 * captured at construction. The checkbox, the agreement dialog callbacks and the Next handler all
 * read or write ischeck.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.UserHelper;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.LoginType;
import com.ixlavik.lingdo.unifylogin.bean.Tasktype;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.callback.SettingCallback;
import com.ixlavik.lingdo.unifylogin.callback.UnifyListener;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.AgreementCache;
import com.ixlavik.lingdo.unifylogin.tools.DlogHelper;
import com.ixlavik.lingdo.unifylogin.tools.JoUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.ixlavik.lingdo.unifylogin.tools.manger.UserTaskManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and tells them apart by ids resolved from
 * resource names.
 */
public class PhoneLoginDialog extends BaseDialog implements View.OnClickListener{

    private EditText phoneEditText;
    private ImageView backButton;
    private ImageView closeButton;
    private Button nextButton;
    private TextView usertextView;
    private ImageView checkImg;
    /**
     * Starts true, so the agreement counts as accepted until the user unticks the box or the
     * agreement dialog reports onFail.
     */
    private boolean ischeck =true;
    private String tag    = PhoneLoginDialog.class.getSimpleName();

    /**
     * Defaults to bind, and the two-argument constructor keeps that default. type.name() becomes
     * the request kind in getVerifyCode, and only the bind value makes back and close report a
     * failure.
     */
    private CodeType type = CodeType.bind;

    private UnifyLoginListener unifyLoginListener;

    /**
     * type is assigned before initView so that the event logged at the end of initView carries the
     * passed type.
     */
    public PhoneLoginDialog(Context context, CodeType type, UnifyLoginListener listener) {
        super(context);
        this.type = type;
        initView();
        this.unifyLoginListener = listener;
    }

    /**
     * Leaves type at CodeType.bind.
     */
    public PhoneLoginDialog(Context context, UnifyLoginListener listener) {
        super(context);
        initView();
        this.unifyLoginListener = listener;
    }


    /**
     * Layouts and views are looked up by resource name at runtime through resourceTools, so a
     * missing name surfaces here when the views are wired.
     */
    private void initView() {
        setLayoutByName("unifylogin_phone_login_dialog", "unifylogin_phone_login_land_dialog");
        phoneEditText = findViewById(resourceTools.getid("unifylogin_phonelogin_edittext"));
        backButton = findViewById(resourceTools.getid("unifylogin_phonelogin_back"));
        closeButton = findViewById(resourceTools.getid("unifylogin_phonelogin_close"));
        nextButton = findViewById(resourceTools.getid("unifylogin_phonelogin_next"));
        usertextView = findViewById(resourceTools.getid("unifylogin_phonelogin_checktext"));
        checkImg = findViewById(resourceTools.getid("unifylogin_phonelogin_checkimg"));
        addTextChangedListener(phoneEditText);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the dialog with Android's
        // full-screen extract editor.
        phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        checkImg.setOnClickListener(this);
        usertextView.setOnClickListener(this);
        // Html.fromHtml renders the two font-coloured spans, grey text followed by the agreement
        // title in a second colour.
        String text = String.format("<font color=#9B9B9B>已阅读并同意</font><font color=#576B95>%s</font>", "《用户协议》");
        usertextView.setText(Html.fromHtml(text));

        String uid = "";
        // Exposes the phone field through the inherited editText field.
        editText = phoneEditText;
        // Reading uid throws when there is no login result or account. The catch leaves uid empty,
        // and the finally still logs the event, with or without an id.
        try {
            uid = AccountManager.getInstance().getUnifyLoginResult().account.uid;
        } catch (Exception e) {
            Log.d("UnifyLogin", "initView: account is null");
        }finally {
            DlogHelper.CustomEventPoint("IDSTLG02000207", "type",type.toString(), uid);
        }

    }

    /**
     * The activity argument is unused; show() opens the dialog with the context given to the
     * constructor.
     */
    public void showDialog(Activity activity) {
        show();
    }


    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


                // Once the text reaches 11 characters, Next gets the green background and becomes
                // clickable; at 10 or fewer it reverts and becomes unclickable. Longer input is
                // still rejected by the exact length check in onClick.
                if (charSequence.length() >=11) {
                    nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_green_button_bg"));
                    nextButton.setClickable(true);
                } else {
                    nextButton.setBackgroundResource(resourceTools.getDrawable("unifylogin_button_enabled_bg"));
                    nextButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else rather than a switch because they come from runtime
        // lookups, not compile-time constants.
        int id = v.getId();
        if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
            back();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
            close();
        } else if (id == resourceTools.getid("unifylogin_phonelogin_checktext")) {
            // The agreement dialog opens only when AgreementCache has an agreement. Accepting
            // ticks the box, rejecting unticks it, and cancelling leaves ischeck unchanged.
            if (AgreementCache.isHasAgreement()) {
                new UserAgreementDialog(activity, new SettingCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ischeck = true;
                        checkImg.setImageResource(resourceTools.getDrawable("unifylogin_uc_info_ic_completed"));
                    }

                    @Override
                    public void onFail(Object msg) {
                        ischeck = false;
                        checkImg.setImageResource(resourceTools.getDrawable("unifylogin_checkbox_empty"));

                    }

                    @Override
                    public void onCancel(Object msg) {
                    }
                }).show();
            } else {
                Toast.makeText(activity, resourceTools.getString("unifylogin_user_agreement_alert_empty"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == resourceTools.getid("unifylogin_phonelogin_next")) {
            // The agreement is checked before the number. The number must then be exactly 11
            // characters with a leading "1": a "1" followed by ten digits passes, while a
            // 12-character entry or one starting with "2" gets the toast.
            if(!ischeck){
                Toast.makeText(activity, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = phoneEditText.getText().toString();
            if (phone.length() != 11 ||!phone.startsWith("1")) {
                Toast.makeText(activity, resourceTools.getString("unifylogin_phone_check"), Toast.LENGTH_SHORT).show();
            } else {
                getVerifyCode(phone);
            }
        } else if(id== resourceTools.getid("unifylogin_phonelogin_checkimg")) {
            // Tapping the image toggles ischeck and swaps the icon to match.
            if(!ischeck){
                ischeck =true;
                checkImg.setImageResource(resourceTools.getDrawable("unifylogin_uc_info_ic_completed"));
            }else {
                ischeck =false;
                checkImg.setImageResource(resourceTools.getDrawable("unifylogin_checkbox_empty"));
            }
        }

    }


    /**
     * Dismisses first; errCode_BindCancel_Back is reported only in bind mode, and other types
     * close silently.
     */
    private void back() {
        dismiss();
        if (type == CodeType.bind) {
            if (unifyLoginListener != null) {
                unifyLoginListener.loginFail(UnifyErrorCode.errCode_BindCancel_Back, "取消绑定");
            }
        }
    }

    /**
     * Mirrors back() but reports errCode_BindCancel_Close.
     */
    private void close() {
        dismiss();
        if (type == CodeType.bind) {
            if (unifyLoginListener != null) {
                unifyLoginListener.loginFail(UnifyErrorCode.errCode_BindCancel_Close, "取消绑定");
            }
        }
    }


    /**
     * The loading bar shown here is closed on success, at the end of onFail, or later by the
     * select-dialog path.
     */
    private void getVerifyCode(final String phone) {
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        final UnifyLoginListener listener = unifyLoginListener;
        UnifyLoginRequest.getInstance().accountGetcode(type.name(), phone, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                showVerifyCodeView(phone, listener);
            }

            @Override
            public void onFail(int code, Object errorString) {

                // result is the label for the logged event: "1" for code 2006 and "2" for other
                // failures, while a success is logged as "0" in showVerifyCodeView.
                String result = "2";
                if(code == 2006){
                    result ="1";
                    // With the no-UI flag set, code 2006 goes to the listener as 100104 with the
                    // resolved message, or becomes a toast when there is no listener.
                    if(UnifyLoginCache.get(activity).getNotUI()) {
                        if(unifyLoginListener !=null) {
                            unifyLoginListener.loginFail(100104, getContext().getString(resourceTools.getString("unifylogin_changephone_change_error")));
                        }else {
                            JoUtils.showToast(activity, isLandscape(),resourceTools.getString("unifylogin_changephone_change_error"));
                        }
                    } else if(UnifyLoginCache.get().showSelectDialog() &&!AccountManager.getInstance().isBindPhone()){
                        showSelectDialog(code,errorString.toString());
                        DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), result);
                        return;
                    }else {
                        if(AccountManager.getInstance().isBindPhone()){
                            JoUtils.showToast(activity, isLandscape(),resourceTools.getString("unifylogin_changephone_change_error"));
                        }else {
                            JoUtils.showToast(activity, isLandscape(),resourceTools.getString("unifylogin_changephone_change_error"));
                        }
                    }



                }else if(code == 2007){
                    result ="2";
                    showText(resourceTools.getString("unifylogin_phone_error_for_help"));
                }else if(code!=-1){
                    // For other codes except -1, the error body is parsed with getResult and its
                    // desc is shown; for -1 the raw error text is shown.
                    UnifyLoginRequest.Response response =  UnifyLoginRequest.getInstance().getResult(errorString.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(activity, errorString.toString(), Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingBar();
                DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), result);

            }

        });
    }

    /**
     * Reuses the same type and phone. On success it shows the result text, dismisses this dialog
     * and then forwards the UserInfo.
     */
    private void showVerifyCodeView(String phone, final UnifyLoginListener listener) {
        new VerificationCodeloginDialog(activity, type, phone, new InternalUnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo resultInfo) {
                showText(resourceTools.getString("unifylogin_phone_binding_success"));
                Log.d("Debug","phoneLoginDialog  ===  VerificationCodeloginDialog");
                dismiss();
                if (listener != null) {
                    listener.loginSuccess(resultInfo);
                }
            }
        }).show();

        DlogHelper.CustomEventPoint("IDSTLG02000208", "type", type.name(), "0");
    }


    /**
     * 是否显示二次确认框
     */
    private void showSelectDialog(final int code, final String errorString) {
        // With bind select type 1 it dismisses this dialog and fetches game info for both players.
        // With 2 it switches to a login-code flow for the number. Any other value closes the bar
        // and compares the basic account info.
        if (UnifyLoginCache.get().getBindSelectType() == 1) {
            if (isShowing()) {
                dismiss();
            }
            getUserGameInfoAndShowSelectDialog(errorString);
        } else if (UnifyLoginCache.get().getBindSelectType() == 2) {
            retrieveOriginal();
        } else {
            LoadingDialogUtil.getInstance().closeLoadingBar();
            getUserInfoAndShowSelectDialog(errorString);
        }
    }

    //找回原账号
    private void retrieveOriginal() {
        // Re-reads the number from the field, which still holds what was validated in onClick
        // unless it has been edited since.
        final String phone = phoneEditText.getText().toString();
        LoadingDialogUtil.getInstance().showLoadingBar(activity);
        // Requests the code with the literal kind "login" instead of type.name().
        UnifyLoginRequest.getInstance().accountGetcode("login", phone, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                UserHelper helper = new UserHelper(activity);
                // hasonlogin is true only when a login result exists and the last login type
                // equals the Hwx or Hqq value.
                boolean hasonlogin = AccountManager.getInstance().getUnifyLoginResult()!=null&&(helper.getLastLoginType()== LoginType.Hwx.getValue()||helper.getLastLoginType()== LoginType.Hqq.getValue());
                new VerificationCodeloginDialog(activity,true, phone,hasonlogin, new InternalUnifyLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo resultInfo) {
                        dismiss();
                        // Closes every dialog tracked by UnifyLoginDialogManger. Without a
                        // listener, the success goes to InternalUnifyLoginListener's inherited
                        // loginSuccess.
                        UnifyLoginDialogManger.closeAlldialog();
                        if (unifyLoginListener != null) {
                            unifyLoginListener.loginSuccess(resultInfo);
                        } else {
                            super.loginSuccess(resultInfo);
                        }
                    }

                    @Override
                    public void loginFail(int code,String errorString) {
                        // Code 2028 gets no toast, but like every other failure it is forwarded to
                        // the listener.
                        if(code!=2028){
                            if(code!=-1){
                                UnifyLoginRequest.Response response =  UnifyLoginRequest.getInstance().getResult(errorString.toString());
                                Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(activity, errorString.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        if(unifyLoginListener!=null){
                            unifyLoginListener.loginFail(code,errorString);
                        }
                    }
                }).show();
            }

            @Override
            public void onFail(int code, Object errorString) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                if(code!=-1){
                    UnifyLoginRequest.Response response =  UnifyLoginRequest.getInstance().getResult(errorString.toString());
                    Toast.makeText(activity, response.desc, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(activity, errorString.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Parses the "result" object of the 2006 error body. If it is missing, the bar is closed and
     * no dialog appears. Parse errors or a missing current player are caught and only printed, so
     * no dialog appears in that case either.
     */
    private void getUserInfoAndShowSelectDialog(String errorString) {
        try {
            JSONObject result = new JSONObject(errorString).optJSONObject("result");
            if (result == null) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                return;
            }
            String phone = phoneEditText.getText().toString();

            String otherPid = result.optString("pid");
            String otherLastLoginTime = result.optString("last_login_time");
            String currentPid = AccountManager.getInstance().getUnifyLoginResult().player.player_id;
            String currentLastLoginTime = AccountManager.getInstance().getUnifyLoginResult().player.login_time;
            HashMap<String, String> otherUserInfo = new HashMap<>();
            otherUserInfo.put("pid", otherPid);
            otherUserInfo.put("phone", phone);
            otherUserInfo.put("lastLoginTime", otherLastLoginTime);

            HashMap<String, String> currentUserInfo = new HashMap<>();
            currentUserInfo.put("pid", currentPid);
            currentUserInfo.put("lastLoginTime", currentLastLoginTime);

            // This list puts the other account first and the current one second.
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            list.add(otherUserInfo);
            list.add(currentUserInfo);
            showSelectDialog(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same two maps, then asks the host task callback for player info on both pids,
     * current first. Any failure, whether thrown now or reported later, falls back to
     * getUserInfoAndShowSelectDialog with the same error body.
     */
    private void getUserGameInfoAndShowSelectDialog(final String errorString) {
        try {
            JSONObject result = new JSONObject(errorString).optJSONObject("result");
            if (result == null) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                return;
            }
            String phone = phoneEditText.getText().toString();
            final String otherPid = result.optString("pid");
            String otherLastLoginTime = result.optString("last_login_time");
            String currentPid = AccountManager.getInstance().getUnifyLoginResult().player.player_id;
            String currentLastLoginTime = AccountManager.getInstance().getUnifyLoginResult().player.login_time;
            final HashMap<String, String> otherUserInfo = new HashMap<>();
            otherUserInfo.put("pid", otherPid);
            otherUserInfo.put("phone", phone);
            otherUserInfo.put("lastLoginTime", otherLastLoginTime);
            final HashMap<String, String> currentUserInfo = new HashMap<>();
            currentUserInfo.put("pid", currentPid);
            currentUserInfo.put("lastLoginTime", currentLastLoginTime);


            JSONArray array = new JSONArray();
            array.put(currentPid);
            array.put(otherPid);
            UserTaskManger.getInstance().userTaskCallback.taskTransfer(Tasktype.TaskTransferType.getPlayerInfo, array, new UnifyListener() {
                @Override
                public void onResult(int code, Object list) {
                    // The bar is closed before either outcome, since both lead to a dialog or to
                    // the fallback.
                    LoadingDialogUtil.getInstance().closeLoadingBar();
                    if (code == 0) {
                        Log.d("UnifyAccount", "list:" + list);
                        Log.d("UnifyAccount", "listType: " + list.getClass());
                        try {
                            // The reply is cast to JSONArray and each element is read as a string
                            // and parsed as a JSON object. A cast or parse error lands in the
                            // catch and falls back to the basic info.
                            JSONArray array = (JSONArray) list;
                            ArrayList<HashMap<String, String>> data = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = new JSONObject(array.getString(i));
                                    // A row counts as the current player's when its "pid" equals
                                    // the current player_id. Every other row fills
                                    // otherUserInfo.
                                    if (object.optString("pid").equals(AccountManager.getInstance().getUnifyLoginResult().player.player_id)) {
                                        currentUserInfo.put("gameInfoString", getPlayerGameInfo(object));
                                    } else {
                                        otherUserInfo.put("gameInfoString", getPlayerGameInfo(object));
                                    }
                                }
                            }
                            // The current account goes first here, the reverse of the order in
                            // getUserInfoAndShowSelectDialog.
                            data.add(currentUserInfo);
                            data.add(otherUserInfo);
                            showSelectDialog(data);
                        } catch (Exception e) {
                            getUserInfoAndShowSelectDialog(errorString);
                            e.printStackTrace();
                        }
                    } else {
                        getUserInfoAndShowSelectDialog(errorString);
                    }
                }
            });

        } catch (Exception e) {
            // Covers errors before taskTransfer replies, such as an unparsable body or no current
            // player. The fallback parses the same body again, so with a bad body it prints the
            // error and shows nothing.
            e.printStackTrace();
            LoadingDialogUtil.getInstance().closeLoadingBar();
            getUserInfoAndShowSelectDialog(errorString);
        }
    }

    /**
     * Events from SelectDialog are passed straight to the listener. This dialog is dismissed right
     * after SelectDialog is shown, so only the new dialog stays visible.
     */
    private void showSelectDialog(ArrayList<HashMap<String, String>> list) {
        final UnifyLoginListener finalListener = unifyLoginListener;
        new SelectDialog(activity, phoneEditText.getText().toString(), list, new InternalUnifyLoginListener() {
            @Override
            public void loginSuccess(UserInfo resultInfo) {
                if (finalListener != null) {
                    finalListener.loginSuccess(resultInfo);
                }
                Log.d("phoneLoginDialog","==== loginSuccess: "+resultInfo);

            }

            @Override
            public void onCancel() {
                if (finalListener != null) {
                    finalListener.onCancel();
                }
            }

            @Override
            public void loginFail(int code,String errorString) {
                if (finalListener != null) {
                    finalListener.loginFail(code,errorString);
                }
            }
        }).show();
        dismiss();
    }

    /**
     * Joins the value of every key except "pid" with " • ", in the order keys() yields them. For
     * example, {"pid":"7","a":"x","b":"y"} becomes "x • y" when a is yielded before b. An object
     * holding only "pid" gives "".
     */
    public String getPlayerGameInfo(JSONObject object) {
        Iterator<String> it = object.keys();
        StringBuffer sb = new StringBuffer();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("pid")) {
                continue;
            }
            String value = object.optString(key);
            // The separator goes only between values, so the string never starts with " • ".
            if (sb.length() != 0) {
                sb.append(" • ");
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
