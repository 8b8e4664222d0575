/*
 * Singleton entry point for the IM SDK. init stores the context, initializes the SDK and then logs
 * in. login alone reuses whatever context init stored, and updateProfile pushes the nickname and
 * avatar.
 */
package com.sydanex.weplay.store.im;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;

import java.util.Map;

public class ImManager {
	private static final String TAG = "d";
	public static boolean enabled = true;
	private boolean initialized = true;
	private Context context;

	private ImManager() {
	}

	private static class SingletonHolder {
		/**
		 * The holder class defers creating the instance until getInstance first runs, and JVM
		 * class initialization makes that creation happen once.
		 */
		private static final ImManager INSTANCE = new ImManager();
	}

	public static final ImManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 调用TIMManager的getLoginUser判断
	 */
	public boolean isLoggedIn() {
		// A null or empty login user counts as logged out.
		return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void init(Context context,Map<String, String> params, LoginCallback callback) {
		this.context = context;
		initSdk();
		login(params, callback);
	}

	/**
	 * 初始化SDK
	 */
	public void initSdk() {
		ImSdkInitializer.init();
	}

	public void login(Map<String, String> params, LoginCallback callback) {
		new ImLoginHelper().login(context, params, callback);
	}

	 /**
	  * 更新IM昵称和头像
	  */
	public void updateProfile(String nickName, String photoUrl) {
		// The two updates are independent requests whose results are ignored, so one can succeed
		// while the other fails.
		TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onSuccess() {
			}
		});
		TIMFriendshipManager.getInstance().setFaceUrl(photoUrl, new TIMCallBack() {
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onSuccess() {

			}
		});
	}


	public interface LoginCallback {
		void onSuccess();

		void onError(int i);
	}

}
