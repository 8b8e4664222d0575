package com.zalrivio.lib.plugin.pay;

import com.zalrivio.lib.plugin.PluginBase;

/**
 * 支付插件抽象基类
 */
public abstract class AbstractPayPlugin extends PluginBase implements PayPlugin {

}
