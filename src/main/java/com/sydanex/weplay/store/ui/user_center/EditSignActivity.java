/*
 * Lets the user edit a profile signature of up to 40 characters and send it to the server. On
 * setup the title bar gets a save action, the current cached signature is shown with a
 * remaining-character counter, and then the text and keyboard listeners are attached. Saving, from
 * either the title bar or the keyboard's send key, rejects blank input, builds a UserInfo holding
 * the trimmed signature plus a fixed gender value, and calls updateSignature. On success the
 * cached user info is updated, an event is posted on the default EventBus, and the activity closes
 * with RESULT_OK after a short delay; on error a toast is shown and the screen stays open.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.KeyboardUtils;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.utils.StringUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.model.UserInfo;
import com.talvetro.yogeng.module.personal.api.PersonalRepository;
import com.talvetro.yogeng.videotest.UserManager;
import com.sydanex.weplay.store.http.api.JsonResponseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 编辑个人签名
 */

public class EditSignActivity extends BaseActivity {

    /**
     * Bound by EditSignActivity_ViewBinding; these fields are null after unbind.
     */
    @BindView(R.id.edit_signature) EditText editSign;
    @BindView(R.id.tv_remain_num) TextView mCountTv;
    /**
     * Assigned in handleChildLogic, before showCurrentSignature and the text watcher use it to
     * enable or disable the save text.
     */
    NearTitleBar titleBar;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_sign;
    }


    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {

        // titleBar must be set here before showCurrentSignature runs, because that method disables
        // its right text; in the other order the field would still be null.
        titleBar = getTitleBar();
        titleBar.setTitle(getString(R.string.edit_sign));
        titleBar.setRightText(getString(R.string.save));
        titleBar.setTitleListener(new NearTitleBar.SimpleTitleBarListener() {
            @Override
            public void onRightClick(View view) {
                submitSignature(editSign.getText().toString().trim());
            }
        });

        // The current text is filled in before the watcher is added, so that setText does not
        // trigger afterTextChanged, and the save action stays disabled until the user edits.
        showCurrentSignature();
        setupInputListeners();
    }

    private void showCurrentSignature() {
        // If the cached user info is null, nothing is shown and the save action keeps the enabled
        // state the title bar started with.
        UserInfo signUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
        if (signUserInfo != null) {

            String currentSign = StringUtils.nullToEmpty(signUserInfo.getSignature());
            editSign.setText(currentSign);
            editSign.requestFocus();
            editSign.setSelection(currentSign.length());
            // The counter shows characters left, clamped at zero: a 12-character signature shows
            // "28/40", and a 45-character one shows "0/40".
            int countDownNum = 40 - currentSign.length();
            if (countDownNum < 0) {
                countDownNum = 0;
            }
            mCountTv.setText(String.format("%d/40", countDownNum));
            titleBar.setRightTextEnable(false);
        }
    }

    /**
     * 提交签名
     */
    private void submitSignature(String sign) {

        // Receives the already trimmed text, so input made only of spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.show(getString(R.string.intpu_can_not_null));
            return;
        }
        showProcee();
        // A fresh UserInfo carries only the fields set here; the keyboard send path below sets the
        // same gender value and signature, so both paths send identical requests.
        UserInfo userInfo = new UserInfo();
        userInfo.setGender("-1");
        userInfo.setSignature(sign);
        updateSignature(userInfo);
    }

    private void updateSignature(UserInfo userInfo) {

        showProcee();
        PersonalRepository.INSTANCE.updateProfile(TAG, userInfo, new JsonResponseListener() {
            @Override
            public void onSuccess(String response) {
                dismissProcess();
                ToastUtil.show(getString(R.string.updata_sign_success));
                // The cached copy takes the trimmed text currently in the field, which matches
                // what was sent unless the user typed during the request.
                UserInfo signature = UserManager.getInstance().getUserWrapper().userInfo;
                if (signature != null) {
                    signature.setSignature(editSign.getText().toString().trim());
                    //修改设置中的签名
                    MessageEvent event = new MessageEvent(2);
                    event.code = 4;
                    EventBus.getDefault().post(event);
                } else {
                    LogUtils.w(TAG, " EditSign page : get user info failed !");
                }

                // Posting through the EditText's handler runs setResult and finish on the UI
                // thread 800 ms later, after the success toast has been shown.
                editSign.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 800);
            }

            @Override
            public void onError(int errCode, String msg) {
                dismissProcess();
                // An empty error message is replaced by the no-network text, so a toast appears in
                // both branches.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(getString(R.string.wpk_no_network));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }


    /**
     * 设置输入框内容监听和软键盘监听
     */
    private void setupInputListeners() {
        editSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String sign = s.toString();
                // The length here is of the untrimmed text, so trailing spaces use up counter
                // characters even though they are trimmed before saving; Math.max keeps the count
                // from going below zero past 40 characters.
                mCountTv.setText(String.format("%d/40", Math.max(0, 40 - sign.length())));
                // Any non-empty text, even only spaces, enables save; submitSignature then rejects
                // such text after trimming.
                if (TextUtils.isEmpty(sign)) {
                    titleBar.setRightTextEnable(false);
                } else {
                    titleBar.setRightTextEnable(true);
                }
            }
        });

        //监听软键盘回车事件
        editSign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {

                // Only the send action is handled. Returning false for other actions, or for blank
                // input, leaves the event to the default editor handling, while true marks it
                // consumed once the update has started.
                if (action == EditorInfo.IME_ACTION_SEND) {

                    String sign = editSign.getText().toString().trim();
                    if (TextUtils.isEmpty(sign)) {
                        ToastUtil.show(getString(R.string.intpu_can_not_null));
                        return false;
                    }

                    // This path calls updateSignature directly rather than going through
                    // submitSignature, so the empty check above is repeated here.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setGender("-1");
                    userInfo.setSignature(sign);
                    updateSignature(userInfo);
                    return true;
                }
                return false;
            }
        });

        KeyboardUtils.setImeAction(this, EditorInfo.IME_ACTION_SEND);
    }

}
