package com.zalrivio.lib.plugin.pay;

import android.content.Context;

import com.zalrivio.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * Concrete, but every method is empty and none invokes its callback.
 */
public class ThirdPayPlugin extends PayPluginBase {
	
	/**
	 * 协议签约查询接口
	 * 
	 * @param callback
	 */
	public void thirdPayAgreementQuery (PluginCallback callback) {
	}

	/**
	 * 协议签约接口
	 * 
	 * @param agreement_no
	 * @param userid
	 * @param callback
	 */
	public void thirdPayAgreementSign (String agreement_no, String userid, PluginCallback callback) {
		
	}

	/**
	 * 协议解约接口
	 * @param callback
	 */
	public void thirdPayAgreementunsign (PluginCallback callback) {
		
	}

	
	/**
	 * 验证签约返回的ack
	 * 
	 * @param ack
	 * @param callback
	 */
	public void thirdPaySignAckVerify (String ack, PluginCallback callback) {
	
	}
	
	/**
	 * Does nothing, so the callback is never called.
	 */
	@Override
	public void pay (HashMap<String, Object> extra, PluginCallback callback) {
		
	}

	@Override
	protected void onInitialize (Context context) {

	}

}
