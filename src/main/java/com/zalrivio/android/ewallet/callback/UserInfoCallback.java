/*
 * Receives fetched user info; the wallet page implements it to refresh the balance.
 */
package com.zalrivio.android.ewallet.callback;

import com.zalrivio.android.ewallet.bean.UserInfo;

public interface UserInfoCallback {
	void onUserInfo(UserInfo userInfo);
}
