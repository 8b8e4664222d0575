package com.miriren.android;

import java.io.Serializable;

/**
 * 初始化参数
 * 
 *
 */
public class SdkInitParams implements Serializable {
	/**
	 * 接入号
	 */
	public String appId;
	/**
	 * 接入参数
	 */
	public String appSecret;
	/**
	 * 计费通道
	 */
	public String channel;
	/**
	 * 用户id
	 */
	public String userId = null;
	/**
	 * 用户session
	 */
	public String sessionId = null;

	/**
	 * 初始化参数对象
	 * 
	 * @param appid
	 *            应用id
	 * @param appSecret
	 *            秘钥
	 * @param channel
	 *            渠道号
	 */
	public SdkInitParams(String appid, String appSecret, String channel) {
		// Stored as given with no null or empty check. userId and sessionId stay null unless their
		// setters are called.
		this.appId = appid;
		this.appSecret = appSecret;
		this.channel = channel;
	}

	/**
	 * 参数userId
	 * 
	 * @param userId
	 *            开发者游戏内的ID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 参数sessionId
	 * 
	 * @param sessionId
	 *            会话id
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
