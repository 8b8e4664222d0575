package com.sydanex.weplay.store.im;

import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.greenrobot.eventbus.EventBus;

public class ImSdkInitializer {

	/**
	 * Must run before ImLoginHelper.login; ImManager.init calls it first. Forced offline and an
	 * expired userSig each post a MessageEvent through the default EventBus.
	 */
	public static void init() {
		TIMManager.getInstance().disableBeaconReport();
		TIMManager.getInstance().init(AppContext.getContext()); //腾讯云

		TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
			@Override
			public void onForceOffline() {
				MessageEvent event = new MessageEvent(2);
				event.type = 5;
				EventBus.getDefault().post(event);
			}

			@Override
			public void onUserSigExpired() {
				MessageEvent event = new MessageEvent(2);
				event.type = 6;
				EventBus.getDefault().post(event);
			}
		});

		LogUtils.debug("chat","聊天初始化OK");
	}
}
