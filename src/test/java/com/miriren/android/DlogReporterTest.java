/*
 * Checks that backing out of the pay screen's payment-list dialog sends an exitView event to the
 * stats server. StatRule supplies the stats stub and context, and PayFrameRule supplies the pay
 * server and the SDK init. The test then initialises CalbeDexApi, opens the charge page and builds
 * the pay screen.
 */
package com.miriren.android;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.calbedex.track.StatRule;
import com.calbedex.v2.CalbeDexApi;
import com.miriren.android.frame.ui.PaymentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DlogReporterTest {
    @Rule
    public final StatRule stat = new StatRule();
    @Rule
    public final PayFrameRule pay = new PayFrameRule();

    @Test
    public void thePayFramesEventsReachTheStatsServer() throws Exception {
        CalbeDexApi.init(stat.context, "10001", "YOUR_APP_KEY", "huawei", "a1d2", "1.0");
        stat.awaitHardware();
        HotfixDispatcher.showChargePage(pay.gems(), pay.payCallback);
        // Building the pay screen creates the payment-list dialog that the next line reaches
        // through PaymentFragment's static field.
        pay.payScreen();
        // A back key-up sent straight to the dialog stands in for pressing back.
        PaymentFragment.paymentListDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Takes the params of the first stat/report request the stub received.
        Map<String, String> sent = stat.await("stat/report", 1).get(0).params;
        assertEquals("jh_event_id_exitView_point", sent.get("event_id"));
        assertEquals("exitView", sent.get("param"));
    }
}
