/*
 * Has no UI. On each launch or new intent, it builds a WeChat API with the app id from SdkConfig,
 * lets it dispatch the intent to onReq or onResp, and finishes. Only responses are passed on, as
 * errCode and errStr, to WxSharePayPlugin.
 */
package com.talvetro.yogeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrivio.android.wxsharepay.WxSharePayPlugin;
import com.zalrivio.lib.core.SdkConfig;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a share arrives here and goes to the share-pay plugin.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		String appId = SdkConfig.getInstance().getString(WxSharePayPlugin.WECHAT_APP_ID);
		WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WxSharePayPlugin.getInstance().wxSharePayCallback(resp.errCode, resp.errStr);
	}
}
