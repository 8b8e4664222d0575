package com.zalrivio.lib.plugin.pay;

/**
 * 微信支付服务商接口定义
 */
public interface WxPayProvider extends PayProvider {

}
