/*
 * A plugin callback that only closes the loading dialog of the runnable's frame; the result itself
 * is not examined or forwarded.
 */
package com.miriren.android.frame.ui;

import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;

class PayPluginCallback implements PluginCallback {
    final HashMapPayRunnable runnable;

    PayPluginCallback(HashMapPayRunnable hashMapPayRunnable) {
        runnable = hashMapPayRunnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        runnable.frame.closeLoadingDialog();
    }
}
