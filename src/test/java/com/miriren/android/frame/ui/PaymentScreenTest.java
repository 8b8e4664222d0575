package com.miriren.android.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivio.lib.core.SdkConfig;
import com.miriren.android.HotfixDispatcher;
import com.miriren.android.PayFrameRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {
    @Rule
    public final PayFrameRule pay = new PayFrameRule();

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
                dialog.getContext().getPackageName()));
    }

    private ActivityController<PaymentActivity> chargeCenter() {
        HotfixDispatcher.showChargePage(pay.gems(), pay.payCallback);
        return pay.payScreen();
    }

    @Test
    public void theChargeCenterPaysWithTheChosenMethodAndShowsThePromo() throws Exception {
        SdkConfig.getInstance().put("charge_once", "true");
        pay.server.setActivity("10001", "Double gems", "<b>Pay from the wallet</b>");
        pay.install("com.tencent.mm");
        final ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        assertTrue(center.isShowing());
        assertEquals("60 gems", ((TextView) view(center, "miriren_cc_title")).getText().toString());
        assertEquals(4, ((ListView) view(center, "miriren_cc_methods")).getAdapter().getCount());
        pay.await(() -> ShadowDialog.getLatestDialog() != center);
        assertEquals("Double gems", ((TextView) view(ShadowDialog.getLatestDialog(), "tv_activity_title")).getText().toString());

        view(center, "miriren_cc_pay").performClick();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String orderId = pay.server.orders().get(0).orderId;
        assertEquals("1001", pay.server.orders().get(0).payMethod);
        pay.server.markPaid(orderId);
        screen.pause().resume();
        pay.await(() -> pay.heard.size() >= 2);
        assertEquals("[init, paid " + orderId + "]", pay.heard.toString());
    }

    @Test
    public void backOnTheChargeCenterAsksAndLeavingCancels() throws Exception {
        ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃本次支付吗？", ((TextView) view(exit, "dsky_exit_context")).getText().toString());
        view(exit, "dsky_exit_btn_cancel").performClick();
        assertTrue(center.isShowing());

        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        view(ShadowDialog.getLatestDialog(), "dsky_exit_btn_ok").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(center.isShowing());
        assertTrue(screen.get().isFinishing());
    }
}
