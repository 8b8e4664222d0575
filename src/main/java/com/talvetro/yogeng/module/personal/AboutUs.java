/*
 * Shows a screen with a title bar and a version label. The layout id and the title-bar flag come
 * from overrides of the base activity, and handleChildLogic sets the title and fills the label.
 * The label joins the app's version name and code, and may carry an environment tag taken from
 * EnvManager.
 */
package com.talvetro.yogeng.module.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.util.DeviceUtils;
import com.gsd.talvetro.weplay.widget.NearTitleBar;
import com.talvetro.yogeng.R;

public class AboutUs extends BaseActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_obout_us;
    }

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    long[] counters = new long[5];

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        NearTitleBar mTitleBar = getTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setTitle(getString(R.string.person_setting_aboutme));
            // The override only calls super, so title clicks behave exactly like the default
            // SimpleTitleBarListener.
            mTitleBar.setTitleListener(new NearTitleBar.SimpleTitleBarListener() {
                @Override
                public void onTitleClick(View v) {
                    super.onTitleClick(v);
                }
            });
        }

        versionView = findViewById(R.id.version_code);
        // The name and code are joined with an underscore; for example, name 1.2.0 and code 15
        // give "1.2.0_15". The string is rebuilt here on every call, so a tag is never appended
        // twice.
        versionInfo = DeviceUtils.getVersionName(this) + "_" + DeviceUtils.getVersionCode(this);

        // mark non-production environments next to the version
        switch (EnvManager.getInstance().getEnv()) {

            case 0:
                versionInfo += "(" + "开发环境" + ")";
                break;
            case 1:
                versionInfo += "(" + "测试环境" + ")";
                break;
            case 2:
                versionInfo += "(" + "沙盒环境" + ")";
                break;
            // Any environment value other than 0, 1 or 2 leaves the label as plain name_code, with
            // no bracketed tag.
            default:
                break;
        }
        versionView.setText(versionInfo);
    }

    /**
     * Field initializers run at construction, before handleChildLogic, so declaring these after
     * their use changes nothing.
     */
    private String versionInfo = "";
    private TextView versionView = null;
}
