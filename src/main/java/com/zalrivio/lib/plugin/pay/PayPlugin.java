package com.zalrivio.lib.plugin.pay;

/**
 * 支付插件接口
 */
public interface PayPlugin extends PayComponent {
	
}
