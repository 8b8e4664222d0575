package com.zalrivio.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrivio.lib.plugin.pay.PayComponent;

/**
 * 插件基类: PluginManager 用宿主的 context 初始化插件 (init → onInitialize)。
 */
public abstract class PluginBase implements PayComponent {
	protected Context context;
	/** Read by MessageToastTask when the toast runs. */
	protected boolean toastEnabled = true;

	public void init(Context context) {
		this.context = context;
		onInitialize(context);
	}

	protected abstract void onInitialize(Context context);

	/** Shows the message as a long toast on the main thread. */
	protected void makeToast(CharSequence message) {
		new Handler(Looper.getMainLooper()).post(new MessageToastTask(this, message));
	}
}
