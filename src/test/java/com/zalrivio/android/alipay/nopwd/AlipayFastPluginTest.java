/*
 * Drives the pay_alipay_fast plugin through its Alipay agreement flows: signing in the Alipay app
 * or in an in-app form with an SMS code, paying once signed, querying and ending the agreement,
 * and the failure dialog. Dialogs are worked by finding views through their text or hint with find
 * and click. Results arrive in order through the PayRule callback. Whether the payer counts as a
 * fast-pay user is read from the isAlipayFastUser flag in the ixlavik_p preferences.
 */
package com.zalrivio.android.alipay.nopwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrivio.common.json.RequestParams;
import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginManager;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlipayFastPluginTest {
    @Rule
    public final PayRule pay = new PayRule();

    private Activity host;
    private AlipayFastPlugin plugin;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        SdkConfig.getInstance().setCurrentActivity(host);
        plugin = (AlipayFastPlugin) PluginManager.getInstance(host).getInitializedPlugin("pay_alipay_fast");
    }

    private void pay(String outOrderNo, String useWallet) {
        // The "1008" pay method is what the server's order records as payMethod, as the signed
        // test checks.
        HashMap<String, Object> params = pay.order(host, "1008", outOrderNo);
        params.put("pay_from", EventReporter.PAY_FROM_DEFAULT);
        params.put("name", "60 gems");
        params.put("customDiscount", "1.0");
        // usewallet is passed as the strings "true" or "false"; the unsigned test pays with "true"
        // and the signed one with "false".
        params.put("usewallet", useWallet);
        params.put("subscription", false);
        plugin.pay(params, pay.callback);
    }

    /** The view under root whose text or hint is text. */
    static View find(View root, String text) {
        // String.valueOf makes a null hint the string "null", so views without a hint are compared
        // without throwing.
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        // Children are searched depth first in index order, so the first match in that order wins
        // when several views carry the same text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Dialog dialog, String text) {
        // performClick returns true only when a click listener ran, so the assert fails on a view
        // that does nothing; a text no view shows ends in a NullPointerException instead.
        assertTrue(text, find(dialog.getWindow().getDecorView(), text).performClick());
    }

    /** After a fresh sign: the pay-success dialog, then CREATED_ORDER and OK for the order. */
    private void assertPaidAfterSign(int n) throws Exception {
        pay.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        click(ShadowDialog.getLatestDialog(), "确定");
        // Result n carries the created order as RequestParams; its order_id must match the newest
        // order on the server, and result n+1 must be OK.
        RequestParams created = (RequestParams) pay.result(n).getData();
        assertEquals(pay.server.orders().get(pay.server.orders().size() - 1).orderId,
                new JSONObject(created.toString()).getString("order_id"));
        assertEquals(ResultStatus.OK, pay.result(n + 1).getStatus());
        assertTrue(host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).getBoolean("isAlipayFastUser", false));
    }

    @Test
    public void notSignedSignsInAlipayOrInTheAppThenPays() throws Exception {
        // the host hands on a new intent that is no Alipay answer, before any pay
        AlipayFastPlugin.pluginCallback = null;
        // This intent carries no Alipay answer and no callback is set; the call must return
        // without failing.
        plugin.onNewIntent(host, new Intent(Intent.ACTION_MAIN));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // With the Alipay package installed, the plugin opens an alipays link instead of its own
        // sign dialog.
        shadowOf(host.getPackageManager()).installPackage(alipay);
        pay("G-1", "true");
        Uri signPage = shadowOf(host).getNextStartedActivity().getData();
        assertEquals("alipays", signPage.getScheme());
        assertTrue(signPage.toString(), signPage.getQueryParameter("url").startsWith(pay.server.url() + "alipay/sign/"));
        // the payer signs in Alipay, which returns to the app
        pay.server.markAlipaySigned("10001", "u7");
        // The return link with result=sign and status=NORMAL resumes the pay that was waiting for
        // the sign.
        plugin.onNewIntent(host, new Intent(Intent.ACTION_VIEW, Uri.parse("comtalvetroyogeng://alipay?result=sign&status=NORMAL")));
        assertPaidAfterSign(1);

        // without the Alipay app: the sign dialog, an SMS code, then the order
        host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(host.getPackageManager()).deletePackage("com.eg.android.AlipayGphone");
        pay("G-2", "true");
        Dialog signer = ShadowDialog.getLatestDialog();
        ((EditText) find(signer.getWindow().getDecorView(), "手机号")).setText("13800000000");
        ((EditText) find(signer.getWindow().getDecorView(), "支付宝账号")).setText("payer@example.com");
        click(signer, "获取验证码");
        // The code request is done once the plugin's payParams hold an apply_id.
        pay.await(() -> plugin.payParams.get("apply_id") != null);
        ((EditText) find(signer.getWindow().getDecorView(), "验证码")).setText(pay.server.smsCode("13800000000"));
        click(signer, "确认开通");
        // Results 3 and 4, since results keep counting within the test.
        assertPaidAfterSign(3);
    }

    @Test
    public void signedPaysAfterTheConfirmationAndTheQuerySaysSigned() throws Exception {
        PluginResult2[] query = new PluginResult2[1];
        plugin.thirdPayAgreementQuery(result -> query[0] = result);
        pay.await(() -> query[0] != null);
        assertEquals(ResultStatus.ERROR, query[0].getStatus());

        pay.server.markAlipaySigned("10001", "u7");
        // Both the server's signed mark and the local flag are set before the query asks again.
        host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().putBoolean("isAlipayFastUser", true).commit();
        query[0] = null;
        plugin.thirdPayAgreementQuery(result -> query[0] = result);
        pay.await(() -> query[0] != null);
        assertEquals(ResultStatus.OK, query[0].getStatus());

        pay("G-1", "false");
        click(ShadowDialog.getLatestDialog(), "确认支付");
        // A signed payer gets a confirm dialog instead of the sign flow; confirming yields
        // CREATED_ORDER and then OK.
        assertEquals(ResultStatus.CREATED_ORDER, pay.result(1).getStatus());
        assertEquals(ResultStatus.OK, pay.result(2).getStatus());
        assertEquals("1008", pay.server.orders().get(0).payMethod);

        // the agreement ended elsewhere: the payer is told and is no fast-pay user any more
        pay.server.markAlipaySigned("10001", "u7");
        unsign();
        // The unsign result is the third entry of the same results list, read by index because
        // result(n) counts from one.
        assertEquals(ResultStatus.OK, pay.results.get(2).getStatus());
        host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().putBoolean("isAlipayFastUser", true).commit();
        // With the agreement ended on the server, a stale local flag and alipay_fast_show set to
        // false, the pay ends in ERROR. Its message starts with 4000706: and the flag is cleared.
        SdkConfig.getInstance().put("alipay_fast_show", "false");
        pay("G-2", "false");
        assertEquals(ResultStatus.ERROR, pay.result(4).getStatus());
        assertTrue(pay.results.get(3).getMessage().startsWith("4000706:"));
        assertEquals(false, host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).getBoolean("isAlipayFastUser", true));
    }

    /** The fast-pay dialog's "end the agreement", confirmed. */
    private void unsign() throws Exception {
        Dialog fast = AlipayFastUnsignDialog.getInstance().createQuickPayDialog(host);
        fast.show();
        click(fast, "不想使用快捷支付？解约");
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, "确定解约");
        // The test waits for the confirm dialog to close before reading the flag, since ending the
        // agreement does not finish within the click.
        pay.await(() -> !confirm.isShowing());
        assertEquals(false, host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).getBoolean("isAlipayFastUser", true));
    }

    @Test
    public void unsignDialogEndsTheAgreement() throws Exception {
        pay.server.markAlipaySigned("10001", "u7");
        host.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().putBoolean("isAlipayFastUser", true).commit();
        // No pay ran in this test, so the callback that receives the unsign result is set
        // directly.
        AlipayFastPlugin.pluginCallback = pay.callback;
        unsign();
        assertEquals(ResultStatus.OK, pay.result(1).getStatus());
        PluginResult2[] query = new PluginResult2[1];
        plugin.thirdPayAgreementQuery(result -> query[0] = result);
        pay.await(() -> query[0] != null);
        // After unsigning, the agreement query answers ERROR again.
        assertEquals(ResultStatus.ERROR, query[0].getStatus());
    }

    @Test
    public void failedDialogShowsTheMessageAndCloses() {
        Dialog failed = PayFailedDialogHelper.getInstance().createFailedDialog(host, "开通失败，请稍后再试");
        failed.show();
        assertTrue(find(failed.getWindow().getDecorView(), "开通失败，请稍后再试") != null);
        click(failed, "确定");
        assertTrue(!failed.isShowing());
    }
}
