/*
 * Close-button handler for the plugin's pay dialog: it logs the tap, dismisses payDialog and then
 * reports ERROR with "cancel pay" through doCallBack, so closing counts as a cancelled payment.
 */
package com.zalrivio.android.alipay.nopwd;

import android.view.View;

import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;
import com.zalrivio.lib.utils.LogUtils;

final class PayDialogCloseListener implements View.OnClickListener {

    final AlipayNoPwdPlugin plugin;

    PayDialogCloseListener(AlipayNoPwdPlugin alipayNoPwdPlugin) {
        plugin = alipayNoPwdPlugin;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("AlipayNoPwdPlugin", "showPayDialog close button onClick");
        plugin.payDialog.dismiss();
        plugin.doCallBack(ResultStatus.ERROR, "cancel pay");
    }

}
