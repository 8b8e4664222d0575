/*
 * Updates the owning dialog's alipayFastPay flag from a checkbox, but only when the listener was
 * created for pay type 31. For any other type the flag is left unchanged and only the log line is
 * written.
 */
package com.miriren.android.frame.ui;

import android.widget.CompoundButton;

import com.zalrivio.lib.utils.LogUtils;

final class FastPayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentDialog.FastPayHolder fastPayHolder;
    final int payTpye;

    FastPayCheckListener(PaymentDialog.FastPayHolder holder, int type) {
        fastPayHolder = holder;
        payTpye = type;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // For example, a listener built with type 1000 never changes the flag, whatever the
        // checkbox state.
        if (payTpye == 31) {
            if (isChecked) {
                fastPayHolder.dialog.alipayFastPay = true;
            } else {
                fastPayHolder.dialog.alipayFastPay = false;
            }
        }
        LogUtils.info("IxlavikDialog", "onCheckedChanged = " + isChecked + "  isAipayFastPay  = " + fastPayHolder.dialog.alipayFastPay);
    }
}
