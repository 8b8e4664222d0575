/*
 * Contract for a pay provider: whether payment already happened, starting a payment reported
 * through PluginCallback, and enabled state.
 */
package com.zalrivio.lib.plugin.pay;

import com.zalrivio.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * 支付服务商
 */
public interface PayProvider extends PayComponent {

	/**
	 * 是否已经支付
	 */
	public boolean hasAlreadyPaid ();
	
	/**
	 * 支付
	 * 
	 * @param extra
	 * @param callback
	 */
	public void pay(HashMap<String, Object> extra, PluginCallback callback);

	public boolean isEnabled();
	
}
