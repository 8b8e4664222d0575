/*
 * Pay provider that also reports the pay channel id it supports.
 */
package com.zalrivio.lib.plugin.pay;

public interface PayChannelProvider extends PayProvider {

	/***
	 * 返回支付服务商所支持的支付方式名称
	 * @return
	 */
	public String getPayChannelId();
	
}
