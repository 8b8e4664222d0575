/*
 * Base for pay plugins that supplies empty Activity lifecycle hooks and fixed defaults for the
 * order and PayProvider queries, leaving pay to subclasses.
 */
package com.zalrivio.lib.plugin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.plugin.PluginBase;

import java.util.HashMap;

public abstract class PayPluginBase extends PluginBase implements PayProvider {

    /**
     * Shared string constants for subclasses and callers; nothing in this class reads them.
     */
    public static final String NOT_SUPPORTED = "not_supported";
    public static final String ALREADY_PAID = "already_paid";

	public void onCreate(Activity activity, Bundle savedInstanceState) {}

	public void onDestroy(Activity activity) {}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

	public void onNewIntent(Activity activity, Intent intent) {}

	public void onPause(Activity activity) {}

	public void onResume(Activity activity) {}

	/**
	 * 获取计费点(创建订单节点)
	 * 
	 * @param context PluginContext
	 * @return int
	 */
	public int getCreateOrderPoint(PluginContext context) {
		return 5;
	}

	/**
	 * Subclasses override these defaults: the base reports no filtering, no successful
	 * transaction, order type 2 and not already paid.
	 */
	public boolean shouldFilter(HashMap<String, Object> extra)  {
		return false;
	}

	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public int getOrderType () {
		return 2;
	}

	@Override
	public boolean hasAlreadyPaid () {
		return false;
	}

	@Override
	public boolean isEnabled() {
		// By default a plugin reports itself disabled, so a subclass must override this to report
		// true.
		return false;
	}

	public String getPayChannelId() {
		return null;
	}
	
	/**
	 * 是否已经初始化
	 */
	public boolean isInitialized () {
		// Opposite default to isEnabled: the base always reports itself initialized.
		return true;
	}

	/**
	 * 下订单前的支付信息修改接口
	 * @param params
	 */
	public void orderCreateBeforePaid (HashMap <String, Object> params) {
		
	}
}
