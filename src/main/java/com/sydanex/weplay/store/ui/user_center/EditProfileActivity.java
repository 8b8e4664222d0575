/*
 * Shows the current user's profile (avatar, nickname, gender, location, age and constellation,
 * signature) and lets each field be changed. Nickname and signature are edited in separate
 * activities and reloaded from the cached UserInfo when those return. Gender, birthday and
 * location come from dialog fragments, and the avatar from an image picker followed by compression
 * and upload. Each change sends a UserInfo holding only that field, plus gender "-1" unless gender
 * itself is being changed, through updateUserInfo. Only on success do the label and the cached
 * UserInfo change and a MessageEvent get posted.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.utils.ImagePicker;
import com.gsd.talvetro.weplay.util.KeyboardUtils;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.utils.StringUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.gsd.talvetro.weplay.widget.image.HeadImageView;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.model.UserInfo;
import com.talvetro.yogeng.model.WpkBirthday;
import com.talvetro.yogeng.module.personal.api.PersonalRepository;
import com.talvetro.yogeng.videotest.UserManager;
import com.sydanex.weplay.store.http.api.JsonResponseListener;
import com.sydanex.weplay.store.http.api.RequestHeaders;
import com.sydanex.weplay.store.ui.user_center.listener.OnGenderSelectedListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

public class EditProfileActivity extends BaseActivity implements OnGenderSelectedListener {

    private static final String TAG = EditProfileActivity.class.getSimpleName();
    /**
     * Holds the last URL parsed from an upload response; the avatar-update success callback reads
     * this field, not a local copy.
     */
    private String avatarUrl;

    @BindView(R.id.btn_avatar)
    LinearLayout btnAvatar;
    @BindView(R.id.img_avatar)
    HeadImageView imgAvatar;
    @BindView(R.id.btn_nick_name)
    LinearLayout btnNickName;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.btn_gender)
    LinearLayout btnGender;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.btn_location)
    LinearLayout btnLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_sign)
    TextView tvSign;

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        NearTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.edit_personal_frofile));
            titleBar.setTitleListener(new NearTitleBar.SimpleTitleBarListener());
        }

        KeyboardUtils.setInputMode(this, 3);
        refreshUserInfo();

    }

    /**
     * When normal is true the text is a placeholder: alpha 51 gives 0x33FFFFFF, white at about 20%
     * opacity. When false the text is opaque white 0xFFFFFFFF; only the alpha byte varies.
     */
    private void setTextColorState(TextView textView, boolean normal) {
        int alpha = normal ? 51 : 255;
        int color = (alpha << 24) | 0xffffff;
        textView.setTextColor(color);
    }

    private void refreshUserInfo() {
        // Uses UserManager.getCurrentUserInfo(), whereas every other read here goes through
        // getUserWrapper().userInfo. With no user, all labels keep their layout text.
        UserInfo userInfo = UserManager.getCurrentUserInfo();
        if (userInfo != null) {
            imgAvatar.setHeadImageUrl(StringUtils.nullToEmpty(userInfo.getAvatar()));
            tvNickName.setText(StringUtils.nullToEmpty(userInfo.getNickname()));
            // Only "1" shows the female label ("女"); any other value, including null or "-1",
            // shows male ("男").
            tvGender.setText("1".equals(userInfo.getGender()) ? "女" : "男");
            // Location counts as set only when both province and city are non-empty, shown as
            // "province-city"; otherwise a dimmed tap-to-choose prompt appears.
            if (TextUtils.isEmpty(userInfo.getProvince()) || TextUtils.isEmpty(userInfo.getCity())) {
                tvLocation.setText("点击选择地区");
                setTextColorState(tvLocation, true);
            } else {
                tvLocation.setText(userInfo.getProvince() + "-" + userInfo.getCity());
                setTextColorState(tvLocation, false);
            }

            //show age
            if (TextUtils.isEmpty(userInfo.getConstellatory())) {
                // The age row counts as empty whenever no constellation is cached, even if an age
                // is.
                tvAge.setText("点击选择出生日期");
                setTextColorState(tvAge, true);
            } else {
                // This is the same "<age>岁/<constellation>" format that updateBirthday builds, so
                // age 25 shows "25岁/" followed by the constellation.
                String agePlaceHolder = userInfo.getAge() + "岁/" + userInfo.getConstellatory();
                tvAge.setText(agePlaceHolder);
                setTextColorState(tvAge, false);
            }

            //show signature
            if (TextUtils.isEmpty(userInfo.getSignature())) {
                tvSign.setText("最多输入40个字符");
                setTextColorState(tvSign, true);
            } else {
                tvSign.setText(StringUtils.nullToEmpty(userInfo.getSignature()));
                setTextColorState(tvSign, false);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so backing out of either editor still reloads that field from
        // the cache, which then shows the unchanged value.
        LogUtils.d(TAG, "req code : " + requestCode + " result code : " + resultCode);
        //edit nick name result
        if (requestCode == 1001) {
            refreshProfileField(true);
        } else if (requestCode == 1002) {
            //edit signature result
            refreshProfileField(false);
        } else if (requestCode == ImagePicker.REQUEST_CODE) {
            //picked avatar result
            List<BaseMedia> medias = Boxing.getResult(data);
            // Only the first picked item is used; a null or empty result does nothing.
            if (medias != null && medias.size() > 0) {
                uploadAvatar(medias.get(0).getPath());
            }
        }
    }

    /**
     * Compresses before uploading. If compression errors or yields no existing file, the original
     * picture is uploaded instead, so a compression problem does not block the upload.
     */
    private void uploadAvatar(String imgPath) {
        final String originalPath = imgPath;
        ImageCompressor.compress(this, imgPath, new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                if (file != null && file.exists()) {
                    uploadFile(file.getAbsolutePath());
                } else {
                    uploadOriginal(originalPath);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                uploadOriginal(originalPath);
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void uploadOriginal(String imgPath) {
        uploadFile(imgPath);
    }

    /**
     * Reloads one label from the cached UserInfo after an editor activity returns; with no cached
     * user, nothing changes.
     */
    private void refreshProfileField(boolean isNickname) {
        UserInfo userInfo = UserManager.getInstance().getUserWrapper().userInfo;
        if (userInfo == null) {
            return;
        }
        if (isNickname) {
            tvNickName.setText(StringUtils.nullToEmpty(userInfo.getNickname()));
            setTextColorState(tvNickName, false);
        } else {
            tvSign.setText(StringUtils.nullToEmpty(userInfo.getSignature()));
            setTextColorState(tvSign, false);
        }
    }

    @OnClick(R.id.btn_avatar)
    public void clickAvatar() {
        ImagePicker.pickImage(this, 1.0f, 1.0f);
    }

    @OnClick(R.id.btn_nick_name)
    public void clickNickName() {
        // Request codes 1001 here and 1002 below must match the checks in onActivityResult.
        startActivityForResult(new Intent(this, EditNickNameActivity.class), 1001);
    }

    @OnClick(R.id.btn_sign)
    public void clickSign() {
        startActivityForResult(new Intent(this, EditSignActivity.class), 1002);
    }

    @OnClick(R.id.btn_gender)
    public void clickGender() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment under the same tag is reused instead of creating a second one.
        SetGenderDialogFragment dialogFragment = (SetGenderDialogFragment) fragmentManager.findFragmentByTag("SetGenderDialogFragment");
        if (dialogFragment == null) {
            dialogFragment = new SetGenderDialogFragment();
        }
        dialogFragment.show(fragmentManager, "SetGenderDialogFragment");
    }

    @OnClick(R.id.btn_age)
    public void clickAge() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SetBirthdayDialogFragment dialogFragment = (SetBirthdayDialogFragment) fragmentManager.findFragmentByTag("SetBirthdayDialogFragment");
        // The listener is attached only when a new fragment is created; a fragment found by tag
        // keeps the listener it was given earlier.
        if (dialogFragment == null) {
            dialogFragment = new SetBirthdayDialogFragment();
            dialogFragment.setOnBirthdaySelectedListener(new SetBirthdayDialogFragment.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(WpkBirthday birthday) {
                    updateBirthday(birthday);
                }
            });
        }
        dialogFragment.show(fragmentManager, "SetBirthdayDialogFragment");
    }

    @OnClick(R.id.btn_location)
    public void clickLocation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SetArearDialogFragment dialogFragment = (SetArearDialogFragment) fragmentManager.findFragmentByTag("SetArearDialogFragment");
        if (dialogFragment == null) {
            dialogFragment = new SetArearDialogFragment();
            dialogFragment.setOnAreaSelectedListener(new SetArearDialogFragment.OnAreaSelectedListener() {
                @Override
                public void onAreaSelected(String province, String city, String area, String areaStr) {
                    // Only province and city are saved; area and areaStr are ignored.
                    updateLocation(province, city);
                }
            });
        }
        dialogFragment.show(fragmentManager, "SetArearDialogFragment");
    }

    /**
     * This activity implements OnGenderSelectedListener, and this method forwards the chosen label
     * to updateGender.
     */
    @Override
    public void onGenderSelected(String gender) {
        updateGender(gender);
    }

    private void updateGender(final String gender) {
        // The label maps to the value sent: "女" gives 1, and any other string gives 0.
        int genderValue = gender.equals("女") ? 1 : 0;
        showProcee();

        UserInfo userInfo = new UserInfo();
        userInfo.setGender("" + genderValue);

        updateUserInfo(userInfo, new ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                // The label shown is the dialog's string itself, not one derived from the stored
                // code.
                tvGender.setText(gender);
                setTextColorState(tvGender, false);
                //update local user info
                UserInfo localUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
                if (localUserInfo != null) {
                    // The cache stores "0" for "男" and "1" otherwise, which are the codes
                    // refreshUserInfo reads back.
                    localUserInfo.setGender("男".equals(gender) ? "0" : "1");
                    //only notify the user info update action
                    MessageEvent messageEvent = new MessageEvent(2);
                    messageEvent.code = 4;
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void updateLocation(final String province, final String city) {
        showProcee();

        UserInfo userInfo = new UserInfo();
        userInfo.setGender("-1");
        userInfo.setProvince(province);
        userInfo.setCity(city);

        updateUserInfo(userInfo, new ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                // Uses the same "province-city" form as refreshUserInfo.
                tvLocation.setText(province + "-" + city);
                setTextColorState(tvLocation, false);

                UserInfo localUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
                if (localUserInfo != null) {
                    localUserInfo.setProvince(province);
                    localUserInfo.setCity(city);
                    //only notify the user info update action
                    MessageEvent messageEvent = new MessageEvent(2);
                    messageEvent.code = 4;
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void updateBirthday(WpkBirthday wpkBirthday) {
        showProcee();

        // Age and constellation are computed before the request and captured as finals, so the
        // success callback can show and cache them without recomputing.
        final int age = BirthdayUtils.getAge(wpkBirthday.toDate());
        final String constellation = BirthdayUtils.getConstellation(wpkBirthday.getMonth(), wpkBirthday.getDay());
        final String agePlaceHolder = age + "岁/" + constellation;

        final UserInfo userInfo = new UserInfo();
        userInfo.setGender("-1");
        // The birthday is sent as WpkBirthday.toString(), and the cache later stores this same
        // string.
        userInfo.setBirthday(wpkBirthday.toString());
        updateUserInfo(userInfo, new ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                tvAge.setText(agePlaceHolder);
                setTextColorState(tvAge, false);

                //update local user info
                UserInfo localUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
                if (localUserInfo != null) {
                    localUserInfo.setBirthday(userInfo.getBirthday());
                    localUserInfo.setAge("" + age);
                    localUserInfo.setConstellatory(constellation);
                    //only notify the user info update action
                    MessageEvent messageEvent = new MessageEvent(2);
                    messageEvent.code = 4;
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Shared by every field update: it shows progress and sends the partial UserInfo. On either
     * outcome it dismisses progress and toasts ("修改成功！", changed successfully, or the server
     * message) before calling the callback, which may be null.
     */
    private void updateUserInfo(UserInfo userInfo, final ProfileUpdateCallback callback) {
        showProcee();
        PersonalRepository.INSTANCE.updateProfile(TAG, userInfo, new JsonResponseListener() {
            @Override
            public void onSuccess(String result) {
                dismissProcess();
                ToastUtil.show("修改成功！");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProcess();
                // Unlike EditNickNameActivity, an empty error message is shown as is, with no
                // no-network fallback.
                ToastUtil.show(errorMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * On success the response goes to parseUploadResult, which makes a second request to store the
     * new URL in the profile.
     */
    private void uploadFile(String filePath) {
        showProcee();
        RequestHeaders.getInstance().upload(TAG, filePath, new JsonResponseListener() {
            @Override
            public void onSuccess(String result) {
                dismissProcess();
                parseUploadResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // showError both dismisses progress and toasts, matching the dismissProcess on the
                // success path.
                showError(errorMsg);
            }
        });
    }

    protected void showError(String errorMsg) {
        dismissProcess();
        ToastUtil.show(errorMsg);
    }

    private void parseUploadResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optString returns an empty string for a missing "fileUrl", which leads to the else
            // branch below.
            avatarUrl = json.optString("fileUrl");

            if (!TextUtils.isEmpty(avatarUrl)) {
                UserInfo userInfo = new UserInfo();
                userInfo.setAvatar(avatarUrl);
                userInfo.setGender("-1");

                updateUserInfo(userInfo, new ProfileUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // The avatar view and cache change only after the profile update succeeds,
                        // not after the file upload alone.
                        imgAvatar.setHeadImageUrl(avatarUrl);

                        //update local user info
                        UserInfo localUserInfo = UserManager.getInstance().getUserWrapper().userInfo;
                        if (localUserInfo != null) {
                            localUserInfo.setAvatar(avatarUrl);
                            //only notify the user info update action
                            MessageEvent messageEvent = new MessageEvent(2);
                            messageEvent.code = 4;
                            EventBus.getDefault().post(messageEvent);
                        } else {
                            LogUtils.e(TAG, " onResolveBackData : get User info failed !");
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                LogUtils.e(TAG, "the back image data is null !");
            }

        } catch (JSONException e) {
            // A malformed response clears avatarUrl and is only logged. Progress was already
            // dismissed in uploadFile's onSuccess, and no toast is shown.
            avatarUrl = null;
            LogUtils.e(TAG, "resolve json error in upload image interface !");
            e.printStackTrace();
        }
    }

    /**
     * Lets each field update apply its own label and cache changes after updateUserInfo finishes.
     * Every caller here leaves onFailure empty, so the toast in updateUserInfo is the only failure
     * feedback.
     */
    private interface ProfileUpdateCallback {
        void onSuccess();

        void onFailure();
    }
}
