package com.zalrivio.lib.plugin.pay;

/**
 * 支付组件接口
 */
public interface PayComponent {
	
}
