/*
 * Answers the payment dialog's confirm and cancel actions for the plugin. Confirm starts a new
 * order, and cancel closes the shared payment dialog and reports a CANCEL result.
 */
package com.zalrivio.android.alipay.nopwd;

import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.utils.LogUtils;

 final class PaymentActionAdapter implements PaymentDialog.PaymentActionListener
{
  PaymentActionAdapter(AlipayFastPlugin plugin)
  {
    this.plugin = plugin;  }

  @Override
  public final void onConfirm()
  {
    // The flag is cleared before createOrder, so the new order attempt starts with it unset.
    this.plugin.orderCreated = false;
    this.plugin.createOrder();
  }

  @Override
  public final void onCancel() {
    LogUtils.info("AlipayFastPlugin", "onPaymentCancel");
    // The null and showing checks skip a dialog that was never created or is already closed; the
    // cancel result below is sent either way.
    if ((AlipayFastPlugin.payDialog != null) && (AlipayFastPlugin.payDialog.isShowing()))
    {
      AlipayFastPlugin.payDialog.dismiss();
    }
    AlipayFastPlugin.pluginCallback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.CANCEL, "user cancel"));
  }

  private final AlipayFastPlugin plugin;
}
