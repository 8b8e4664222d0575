/*
 * Turns WeChat's answer to a pay request into a PluginResult2 for the plugin's callback: OK with
 * the stored order id, CANCEL when the user backed out, ERROR with WeChat's message otherwise,
 * then closes the activity WeChat returned to.
 */
package com.zalrivio.android.wechat;

import android.widget.Toast;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调接口
 */
final class WeChatResponseHandler implements IWXAPIEventHandler {

	final WeChatPlugin plugin;

	WeChatResponseHandler(WeChatPlugin wcPLugin) {
		this.plugin = wcPLugin;
	}
	@Override
	public final void onResp(BaseResp resp) {
		// Only pay responses are mapped by error code; any other response type is reported as a
		// bare ERROR.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				if (this.plugin.callback != null) {
					this.plugin.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, this.plugin.orderId));
				}
			} else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				// The toast uses the activity that started the payment and shows WeChat's code and
				// message.
				Toast.makeText(this.plugin.activity, "支付失败code=" + resp.errCode + ",str=" + resp.errStr, Toast.LENGTH_SHORT).show();
				if (this.plugin.callback != null) {
					this.plugin.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, resp.errStr));
				}
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				if (this.plugin.callback != null) {
					this.plugin.callback.onHandlePluginResult(new PluginResult2(ResultStatus.CANCEL));
				}
			}
		} else {
			if (this.plugin.callback != null) {
				this.plugin.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR));
			}
		}
		// Runs for every response, so callbackActivity must already be set by
		// wxPayCallBackOnCreate or wxPayCallBackOnNewIntent.
		this.plugin.callbackActivity.finish();
	}

	@Override
	public final void onReq(BaseReq resp) {}
}
