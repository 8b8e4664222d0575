/*
 * Abstract Wx pay plugin adding an empty hook for share-pay results.
 */
package com.zalrivio.lib.plugin.pay;

public abstract class WxPayPlugin extends PayPluginBase implements WxPayProvider {
	
	/**
	 * 分享支付回调
	 */
	public void wxSharePayCallback (int errCode, String transaction) {
		
	}

}
