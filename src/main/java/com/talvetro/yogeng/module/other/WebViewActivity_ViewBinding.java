/*
 * Butter Knife binder that assigns the activity's WebView from the source view by id, throwing if
 * it is missing or of another type. unbind clears the field, and a second unbind throws
 * IllegalStateException because the target is nulled on the first call.
 */
package com.talvetro.yogeng.module.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.rootWebview = Utils.findRequiredViewAsType(source, R.id.root_webview, "field 'rootWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootWebview = null;
  }
}
