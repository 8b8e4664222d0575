/*
 * Shows a web page in a Tencent SDK WebView. start checks the URL and passes it in the intent;
 * handleChildLogic then configures the view, loads the page and ties the Back key to page history.
 * Subclasses adjust settings and the view through two hook methods, which run after the defaults
 * and before the client is attached and the URL is loaded. When each page finishes, the inner
 * client dismisses the progress indicator and copies the page title into the title bar.
 */
package com.talvetro.yogeng.module.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.gsd.talvetro.weplay.base.BaseActivity;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.gsd.talvetro.weplay.util.ToastUtil;
import com.talvetro.yogeng.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView基类
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.root_webview)
    WebView rootWebview;

    private String url;

    public static void start(Activity activity, String url) {
        // An empty or null URL is refused with a toast, and no activity is started.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("地址为null");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void handleChildLogic(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        WebSettings webSettings = rootWebview.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBuiltInZoomControls(false);

        //不支持缩放
        webSettings.setSupportZoom(false);
        //可以运行网页的js
        webSettings.setJavaScriptEnabled(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        //隐藏滚动条
        rootWebview.setHorizontalScrollBarEnabled(false);
        rootWebview.setVerticalScrollBarEnabled(false);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        rootWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //可以被子类覆盖
        configureSettings(webSettings);
        // The hooks run after the defaults above, so anything a subclass sets here overrides them.
        configureWebView(rootWebview);
        //链接在当前WebView中打开
        rootWebview.setWebViewClient(new PageWebViewClient());
        rootWebview.loadUrl(url);
        rootWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Back moves to the previous page while history exists;
                // otherwise returning false lets the activity handle Back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && rootWebview.canGoBack()) {
                        rootWebview.goBack();
                        return true; //不关闭Activity
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootWebview != null) {
            // The view is blanked, detached from its parent and then destroyed. Nulling the field
            // makes the check above skip any second teardown.
            rootWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) rootWebview.getParent()).removeView(rootWebview);
            rootWebview.destroy();
            rootWebview = null;
        }
    }

    /**
     * Subclass hook, called after the default settings; empty by default.
     */
    protected void configureSettings(WebSettings settings) {
    }

    /**
     * Subclass hook for extra view setup, run before the client is attached and the URL is loaded.
     */
    protected void configureWebView(WebView view) {
    }

    @Override
    protected boolean addTitleBar() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true after loading the URL in this view marks the navigation as handled,
            // so no other app takes it.
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The title is read from the WebView once loading finishes, so it is the loaded page's
            // own title.
            LogUtils.debug("webview", "title:" + rootWebview.getTitle());
            dismissProcess();

            // The inherited title bar can be null, so the title is set only when a bar exists.
            if (mTitleBar == null) {
                return;
            }
            mTitleBar.setTitle(rootWebview.getTitle());
        }
    }
}
