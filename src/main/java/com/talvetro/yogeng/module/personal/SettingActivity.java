/*
 * Settings screen that shows the current cache size and reacts to taps on its rows: about, profile
 * editing, logout behind a confirm dialog, and cache clearing. SettingActivity_ViewBinding
 * attaches the click handlers and sets mCacheTv. Clearing the cache shows a progress indicator,
 * clears synchronously, then posts a delayed message to a main-looper Handler. That Handler
 * re-reads the size and dismisses the progress. onDestroy drops any message still pending.
 */
package com.talvetro.yogeng.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.utils.CacheUtils;
import com.gsd.talvetro.weplay.util.KeyboardUtils;
import com.gsd.talvetro.weplay.widget.DialogBuilder;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.login.LoginManager;
import com.sydanex.weplay.store.manager.DlogManager;
import com.sydanex.weplay.store.ui.user_center.EditProfileActivity;

public class SettingActivity extends BaseActivity {


    /**
     * Package-private rather than private so the binding class in the same package can assign it.
     */
    @BindView(R.id.id_cache_size)
    TextView mCacheTv;

    /**
     * Created in handleChildLogic, so clearCache depends on that method having run first.
     */
    private Handler handler;

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_person_setting;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        NearTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.setting));
            titleBar.setTitleListener(new NearTitleBar.SimpleTitleBarListener());
        }

        // refreshes the cache size and hides the progress once clearing is done
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadCacheSize();
                dismissProcess();
            }
        };

        // Initial read; after a clear, the handler repeats this read.
        loadCacheSize();

        KeyboardUtils.setInputMode(this, 3);
    }

    /**
     * When the size string is null or empty, or reading it throws, the old text stays in place;
     * the exception is only printed.
     */
    private void loadCacheSize() {
        try {
            String cacheTotalSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
            if (!TextUtils.isEmpty(cacheTotalSize)) {
                mCacheTv.setText(cacheTotalSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and callback, so a delayed refresh from
            // clearCache cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick(R.id.person_setting_feedback)
    public void onClickFeedBack() {
    }

    @OnClick(R.id.obout_me)
    public void onClickAboutUs() {
        startActivity(new Intent(this, AboutUs.class));
    }

    @OnClick(R.id.person_setting_mine)
    public void onClickProfile() {
        startActivity(new Intent(this, EditProfileActivity.class));
    }

    @OnClick(R.id.id_logout)
    public void onClick() {
        // Logout runs only from the dialog's confirm callback; the logout is reported while the
        // user is still known, then LoginManager logs out.
        new DialogBuilder(this).showConfirmDialog(this, getString(R.string.sure_to_logout), (dialog, which) -> {
            DlogManager.reportLogout();
            LoginManager.INSTANCE.logout();
        });
    }


    @OnClick(R.id.id_cache_item)
    public void clearCache() {
        showProcee();
        CacheUtils.clearAllCache(this);
        // The clear has already finished on this thread; after 1500 ms the handler refreshes the
        // size and hides the progress. handleMessage ignores the what value, so 0 carries no
        // meaning.
        handler.sendEmptyMessageDelayed(0, 1500);
    }


}
