/*
 * Sets the title, requests the protocol HTML from PersonalRepository, and shows it in the WebView,
 * or toasts the error.
 */
package com.talvetro.yogeng.module.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.personal.api.PersonalRepository;
import com.sydanex.weplay.store.http.api.JsonResponseListener;

import butterknife.BindView;

/**
 * The user agreement (opened from the phone login): the app server's protocol text in a WebView.
 */
public class UserAgreementActivity extends BaseActivity {
    @BindView(R.id.user_agreement_webView)
    WebView webView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        getTitleBar().setTitle("用户协议");
        PersonalRepository.INSTANCE.fetchProtocol(TAG, new JsonResponseListener() {
            @Override
            public void onSuccess(String data) {
                // Skips loading if the bound WebView is null when the reply arrives.
                if (webView != null) {
                    // A null base URL loads the HTML as about:blank, so relative links and images
                    // in it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // errorCode is not used; only the message is shown.
                ToastUtil.show(errorMessage);
            }
        });
    }
}
