/*
 * Lets the user edit the nickname, keeps a live "n/12" counter and enables the title bar's Save
 * only while the field is non-empty, then sends the trimmed name to the profile service. On
 * success it updates the cached UserInfo and posts a MessageEvent so other screens refresh. It
 * then finishes with RESULT_OK after a short delay. EditProfileActivity opens this screen with
 * request code 1001 and reloads the nickname from the cache on return.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class EditNickNameActivity extends BaseActivity {

    @BindView(R.id.edit_nickname)
    EditText editNickName;
    @BindView(R.id.tv_length)
    TextView tvLength;
    /**
     * Kept so the text watcher can toggle the Save text.
     */
    NearTitleBar titleBar;

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_nick_name;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        titleBar = getTitleBar();
        titleBar.setTitle(getString(R.string.edit_nick_name));
        titleBar.setRightText(getString(R.string.save));
        // Save starts disabled. Because fillCurrentNickname runs before the watcher is attached,
        // filling in the current name does not enable Save, and the user must edit first.
        titleBar.setRightTextEnable(false);
        titleBar.setTitleListener(new NearTitleBar.SimpleTitleBarListener() {
            @Override
            public void onRightClick(View rightContainer) {
                // Trimmed here, so a name made only of spaces reaches submitNickName as empty and
                // is rejected with a toast.
                submitNickName(editNickName.getText().toString().trim());
            }
        });
        fillCurrentNickname();
        editNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // The counter shows the untrimmed length, so "ab " shows 3/12.
                tvLength.setText(String.format("%s/12", value.length()));
                if (TextUtils.isEmpty(value)) {
                    titleBar.setRightTextEnable(false);
                } else {
                    titleBar.setRightTextEnable(true);
                }
            }
        });
       KeyboardUtils.setInputMode(this, 4);
    }

    /**
     * Sends only the nickname. Gender is set to "-1", the same value the other partial updates in
     * EditProfileActivity send alongside their single field.
     */
    private void submitNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show(getString(R.string.intpu_can_not_null));
            return;
        }
        showProcee();
        final UserInfo userInfo = new UserInfo();
        userInfo.setGender("-1");
        userInfo.setNickname(nickName);
        saveUserInfo(userInfo);
    }

    private void fillCurrentNickname() {
        // With no cached user, the field and counter keep whatever the layout defines.
        UserInfo userInfo = UserManager.getInstance().getUserWrapper().userInfo;
        if (userInfo != null) {
            String nickname = StringUtils.nullToEmpty(userInfo.getNickname());
            editNickName.setText(nickname);
            editNickName.requestFocus();

            // Names longer than 12 characters put the cursor at position 12 and show 12/12 rather
            // than the real length.
            if (nickname.length() > 12) {
                editNickName.setSelection(12);
                tvLength.setText(String.format("%s/12", 12));
            } else {
                editNickName.setSelection(nickname.length());
                tvLength.setText(String.format("%s/12", nickname.length()));
            }
        }
    }

    private void saveUserInfo(final UserInfo userInfo) {
        showProcee();
        PersonalRepository.INSTANCE.updateProfile(TAG, userInfo, new JsonResponseListener() {
            @Override
            public void onSuccess(String result) {
                dismissProcess();
                ToastUtil.show(getString(R.string.updata_nickname_success));

                //keep the local user info same as the remote
                UserInfo localUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
                if (localUserInfo != null) {
                    localUserInfo.setNickname(editNickName.getText().toString().trim());
                    //only notify the user info update action
                    MessageEvent messageEvent = new MessageEvent(2);
                    messageEvent.code = 4;
                    EventBus.getDefault().post(messageEvent);
                } else {
                    LogUtils.e(TAG, " EditNickName page : get user info failed !");
                }

                // The 800 ms delay lets the success toast show before the screen closes.
                editNickName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        EditNickNameActivity.this.finish();
                    }
                }, 800);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProcess();
                // An empty error message is replaced by the no-network string. The screen stays
                // open, so the user can try again.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(getString(R.string.wpk_no_network));
                } else {
                    ToastUtil.show(errorMsg);
                }
            }
        });
    }

}
