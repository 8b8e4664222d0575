/*
 * Drives the no-password Alipay plugin through a first payment. The user confirms in the plugin's
 * dialog and the agreement sign page opens in the browser. A return without signing cancels. A
 * sign-back intent, sent after the server marks the agreement signed, creates the order and
 * completes the pay. A second pay is then closed from its dialog to check cancellation. Results
 * pile up in PayRule.results, so each pay.result(n) index continues from the step before.
 */
package com.zalrivio.android.alipay.nopwd;

import static com.zalrivio.android.alipay.nopwd.AlipayFastPluginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlipayNoPwdPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    @Test
    public void firstPaySignsTheAgreementInTheBrowserThenOrders() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        SdkConfig.getInstance().put("user_id", "2088001");
        AlipayNoPwdPlugin plugin =
                (AlipayNoPwdPlugin) PluginManager.getInstance(host).getInitializedPlugin("pay_alipay_nopwd");
        // pay.order returns a mutable map, and the same map is reused for the second pay at the
        // end, so pay_from set here stays in it.
        HashMap<String, Object> params = pay.order(host, "1006", "G-1");
        params.put("pay_from", EventReporter.PAY_FROM_DEFAULT);
        plugin.pay(params, pay.callback);
        click(ShadowDialog.getLatestDialog(), "确认支付");

        // no agreement yet: Alipay's sign page opens in the browser
        pay.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Uri page = shadowOf(host).getNextStartedActivity().getData();
        // Only the part before the query string is compared, because the query carries parameters
        // such as user_id, which is checked next.
        assertEquals(pay.server.url() + "alipay/agreementSign", page.toString().split("\\?")[0]);
        assertEquals("2088001", page.getQueryParameter("user_id"));
        // back without signing
        plugin.onResume(host);
        assertEquals("已取消开通免密支付", pay.result(1).getMessage());

        pay.server.markNoPasswordSigned();
        // markNoPasswordSigned runs first so the server already holds the agreement when the
        // plugin reacts to this is_success=T intent on the app's own scheme.
        plugin.onNewIntent(host, new Intent(Intent.ACTION_VIEW, Uri.parse("ixlavik://sign?is_success=T")));
        RequestParams created = (RequestParams) pay.result(2).getData();
        // Result 2 carries the created order's params, and its order_id must equal that of the
        // first order the server recorded.
        assertEquals(pay.server.orders().get(0).orderId, new JSONObject(created.toString()).getString("order_id"));
        assertEquals(ResultStatus.OK, pay.result(3).getStatus());

        // the pay dialog closed: the pay is cancelled
        plugin.pay(params, pay.callback);
        click(ShadowDialog.getLatestDialog(), "关闭");
        assertEquals("cancel pay", pay.result(4).getMessage());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
