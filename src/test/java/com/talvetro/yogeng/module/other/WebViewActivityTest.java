/*
 * Checks that WebViewActivity loads the URL it is started with, enables JavaScript, and keeps
 * followed links inside the same view. The start intent is captured from a host activity, and the
 * load is read from the shadow of the platform view under the SDK WebView.
 */
package com.talvetro.yogeng.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 8: the web page screen loads the URL it is started with and keeps links in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlWithJavaScriptAndFollowsLinksInTheApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, "http://h5.example/banner");
        Intent started = shadowOf(host).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        WebView page = activity.findViewById(R.id.root_webview);
        // The SDK WebView is not the platform view itself; getView() returns the platform view
        // whose shadow records loaded URLs and the installed client.
        ShadowWebView shadow = shadowOf(page.getView());
        assertEquals("http://h5.example/banner", shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // true means the client took the link itself, and the following assert shows it loaded the
        // URL in the same page.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page.getView(), "http://h5.example/next"));
        assertEquals("http://h5.example/next", shadow.getLastLoadedUrl());
    }
}
