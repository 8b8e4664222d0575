/*
 * Logs the current user into the IM SDK from a map of credentials and reports the result through
 * ImManager.LoginCallback; a null callback is allowed.
 */
package com.sydanex.weplay.store.im;

import android.content.Context;

import com.gsd.talvetro.weplay.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.Map;

public class ImLoginHelper {

	private static final String TAG = "IM____" + ImLoginHelper.class.getSimpleName();
	private Context context;

	public void login(Context context, Map<String, String> params, final ImManager.LoginCallback callback) {
		this.context = context;

		TIMUser user = new TIMUser();
		// With null params nothing is sent and the callback is never called.
		if (params != null) {
			user.setAccountType(params.get("accountType"));
			user.setAppIdAt3rd(params.get("appidAt3rd"));
			user.setIdentifier(params.get("identifier"));
			// A missing or non-numeric sdkAppId throws here, and the callback gets the error.
			try {
				TIMManager.getInstance().login(Integer.parseInt(params.get("sdkAppId")), user, params.get("userSig"), new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						LogUtils.debug("chat","登录失败, s=" + s + ", i=" + i);
						if (null != callback)
							callback.onError(i);
					}

					@Override
					public void onSuccess() {
						LogUtils.debug("chat","登录成功");
						// Creating the handler singleton here registers it with IMObservable as
						// soon as login succeeds.
						ImMessageHandler.getInstance();
						if (null != callback)
							callback.onSuccess();
					}
				});
			} catch (Exception e) {
				LogUtils.debug("chat", "登录失败, " + e);
				// Local failures report -1 instead of an SDK code.
				if (null != callback)
					callback.onError(-1);
			}
		}
	}
}
