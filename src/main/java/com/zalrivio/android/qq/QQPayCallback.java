/*
 * Receives the intent that the QQ app returns after a payment and lets the QQ open API parse it
 * into a response. The response goes to QQPlugin, and then the hosting activity is closed.
 * onCreate must run before onNewIntent, because only onCreate builds openApi.
 */
package com.zalrivio.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivio.lib.core.SdkConfig;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

// 只是一个帮助类，本身没有界面
public final class QQPayCallback implements IOpenApiListener {

	Activity activity = null;
	IOpenApi openApi;
	String appId;

	// 创建openApi并处理QQ支付返回的intent
	public void onCreate(Activity activity, Intent intent) {
		this.activity = activity;
		Log.i("dskylogin:QQPayCallback", "收到QQ支付回调");

		appId = (String) SdkConfig
				.getInstance(activity).get("qqAppId");
		// A null or empty configured id is replaced by a fixed literal, so the factory below
		// always receives a non-empty id.
		if (TextUtils.isEmpty(appId))
			appId = "YOUR_QQ_APP_ID";// 防止客户端没有此值

		openApi = OpenApiFactory.getInstance(activity, appId);
		openApi.handleIntent(intent, this);

	}

	public void onNewIntent(Activity activity, Intent intent) {
		this.activity = activity;
		openApi.handleIntent(intent, this);

	}

	@Override
	public final void onOpenResponse(BaseResponse baseResponse) {
		QQPlugin.getInstance().onQQPayCallBack(baseResponse);
		activity.finish();
	}

}
