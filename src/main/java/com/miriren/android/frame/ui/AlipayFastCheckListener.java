/*
 * Keeps the owning payment dialog's alipayFastPay flag in step with a checkbox: checking sets it
 * true, while unchecking first reports an event and then clears it. Each change is logged with the
 * flag's new value.
 */
package com.miriren.android.frame.ui;

import android.widget.CompoundButton;

import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.utils.LogUtils;

final class AlipayFastCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentDialog.AlipayHolder alipayHolder;

    AlipayFastCheckListener(PaymentDialog.AlipayHolder holder) {
        alipayHolder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            alipayHolder.dialog.alipayFastPay = true;
        } else {
            // Only the unchecked transition is reported; checking the box sends no event.
            EventReporter.report(EventReporter.ALIPAY_FAST_UNCHECKED_EVENT);
            alipayHolder.dialog.alipayFastPay = false;
        }
        LogUtils.debug("IxlavikDialog", "===>alipayfast checkbox isChecked:" + isChecked + ",isAipayFastPay:" + alipayHolder.dialog.alipayFastPay);
    }
}
