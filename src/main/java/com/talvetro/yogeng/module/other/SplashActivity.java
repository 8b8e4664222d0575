/*
 * Runs the startup sequence behind the splash screen: check for an app update, ask for storage
 * permission, wait out the rest of a one-second minimum splash, initialise the Lingdo SDK, then
 * verify any saved login token before opening MainActivity. Each step starts the next one from a
 * callback, giving the fixed chain checkVersion, requestStoragePermission, initSdk,
 * checkLoginState, goToMain. A failed version check goes straight on to the permission request. A
 * refused permission or an SDK init error stops the chain on the splash screen. The handler and
 * startTime are shared so the delay is measured from handleChildLogic and can be cancelled in
 * onDestroy.
 */
package com.talvetro.yogeng.module.other;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.util.permission.PermissionCallback;
import com.gsd.talvetro.weplay.util.permission.PermissionManager;
import com.gsd.talvetro.weplay.widget.DialogBuilder;
import com.talvetro.yogeng.MainActivity;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.network.api.GlobalApi;
import com.talvetro.yogeng.network.api.LingdoApi;
import com.talvetro.yogeng.model.VersionInfo;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.login.LoginPrefs;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.sydanex.weplay.store.manager.DlogManager;
import com.sydanex.weplay.store.http.api.JsonResponseListener;

public class SplashActivity extends BaseActivity {

    /**
     * Carries the delayed initSdk call. Its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Set when handleChildLogic starts and read by getRemainingSplashDelay.
     */
    private long startTime;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean enableImmersionBar() {
        return true;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        checkVersion();
    }

    private void requestStoragePermission() {
        String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result arrives via onRequestPermissionsResult below, which forwards it to
        // PermissionManager.
        PermissionManager.getInstance().requestPermissions(this, permissionList, new PermissionCallback() {
            @Override
            public void onResult(Bundle bundle) {
                // The callback bundle is read by permission name, and only PERMISSION_GRANTED
                // continues the chain.
                if (bundle.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //有权限时等闪屏剩余时间后初始化SDK
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initSdk();
                        }
                    }, getRemainingSplashDelay());
                } else {
                    // On refusal only a toast appears and nothing further is scheduled, so the
                    // user stays on the splash screen.
                    ToastUtil.show("您没有授权功能所需权限，请在设置中打开授权");
                }
            }
        });
    }

    private void initSdk() {
        // Only onSuccess moves on to the login check; onError just logs the message.
        LingdoApi.init(this, new IdsLingdo.InitListener() {
            @Override
            public void onSuccess() {
                checkLoginState();
            }

            @Override
            public void onError(String msg) {
                LogUtils.error(TAG, msg);
            }
        });
    }

    private void checkLoginState() {
        // Without a saved token no server check is made. Because isGuideNeeded returns false, this
        // path ends in enterWithoutLogin.
        if (TextUtils.isEmpty(LoginPrefs.getToken())) {
            if (isGuideNeeded()) {
                onGuideSkipped();
            } else {
                enterWithoutLogin();
            }
            return;
        }

        // A saved token is verified remotely. On success the returned JSON becomes the current
        // user and a login is reported before entering main; on error the user is logged out and
        // enters as a guest.
        LingdoApi.checkVerify(new JsonResponseListener() {
            @Override
            public void onSuccess(String json) {
                UserManager.getInstance().loadFromJson(json);
                DlogManager.reportLogin();
                goToMain();
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isGuideNeeded()) {
                    onGuideSkipped();
                } else {
                    enterWithoutLogin();
                }
            }
        });
    }

    private void enterWithoutLogin() {
        // Clears any stored user state so main starts as a guest.
        UserManager.getInstance().logout();
        goToMain();
    }

    private void goToMain() {
        MainActivity.Launcher.start(this);
        // Finishing takes the splash off the back stack, so Back from main does not return here.
        finish();
    }

    private void onGuideSkipped() {

    }

    private boolean isGuideNeeded() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending delayed initSdk so it cannot fire after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        IdsLingdo.onDestroy(this);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        GlobalApi.getVersionInfo(TAG, new JsonResponseListener() {
            @Override
            public void onSuccess(String json) {
                final VersionInfo info = new Gson().fromJson(json, VersionInfo.class);

                //如果ygid是null就保存一下
                if (TextUtils.isEmpty(LoginPrefs.getYgid())) {
                    LoginPrefs.saveYgid(info.ygid);
                }

                // When mState is true, the chain continues only from the update dialog's
                // callbacks.
                if (info.mState) {
                    showUpdateDialog(info);
                } else {
                    requestStoragePermission();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                requestStoragePermission();
            }
        });
    }

    private void showUpdateDialog(final VersionInfo info) {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens mRedirectUrl with ACTION_VIEW; the splash remains underneath.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(info.mRedirectUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        };
        // For mIsEnforce 1, the call passes false for both flags and null as the second button's
        // listener, so nothing here continues the chain. Any other value wires decline and cancel
        // to the permission request.
        if (info.mIsEnforce == 1) {
            dialogBuilder.showDialog(this, getString(R.string.update_tips), info.mDescript, false, false, R.string.update_now, R.string.no_need_update,
                    listener, null);
        } else {
            dialogBuilder.showDialog(this, getString(R.string.update_tips), info.mDescript, true, true, R.string.update_now, R.string.no_need_update,
                    listener,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission();
                        }
                    }
            ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    requestStoragePermission();
                }
            });
        }
    }

    /**
     * 闪屏持续时间
     * @return 闪屏剩余毫秒
     */
    private long getRemainingSplashDelay() {
        long diff = System.currentTimeMillis() - startTime;
        // Returns what is left of the one-second minimum: 300 ms elapsed gives 700, and 1200 ms
        // elapsed gives 0.
        return diff > 1000 ? 0 : 1000 - diff;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
