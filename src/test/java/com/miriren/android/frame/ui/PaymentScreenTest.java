/*
 * Tests PaymentActivity's screens under Robolectric: the charge center dialog with its promo,
 * help, retry and back prompts, the select center, the fallback show type, the wallet recharge
 * page, the install prompt and the prompt on return from the pay app. Views are found by resource
 * name through the two view helpers. chargeCenter and screen open the pay screen, and awaitStarted
 * waits on background work until an activity start is pending and then consumes it. PayFrameRule
 * supplies the server whose orders are counted, the heard list of callback events, and await.
 * Several checks idle the main looper after a click, because dismissals, finishes and callbacks
 * are posted rather than run inline.
 */
package com.miriren.android.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.lingdo.defray.ChargePlugin;
import com.miriren.android.HotfixDispatcher;
import com.zalrivio.android.ewallet.ui.EWalletActivity;
import com.zalrivio.android.ewallet.ui.EWalletPage;
import com.zalrivio.lib.config.UrlConfig;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.model.PluginContext;
import com.miriren.android.PayFrameRule;
import com.miriren.android.frame.PaymentManager;
import com.miriren.android.frame.SelectMeThod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {
    @Rule
    public final PayFrameRule pay = new PayFrameRule();

    /**
     * Searches the dialog window's decor view, so it reaches any view the dialog shows.
     */
    private View view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    /**
     * Resolves the id by name in the view's own package; getIdentifier returns 0 when no such name
     * exists.
     */
    private View view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /**
     * Gives the registered methods descending priorities in registry order, so the first gets 9,
     * the next 8 and so on, and the rows keep that order; then opens the charge center and returns
     * its activity.
     */
    private ActivityController<PaymentActivity> chargeCenter() {
        int priority = 9;   // the rows (highest priority first) in the registry's order
        for (PluginContext method : PaymentManager.getInstance().getPlugins()) {
            method.priority = priority--;
        }
        HotfixDispatcher.showChargePage(pay.gems(), pay.payCallback);
        return pay.payScreen();
    }

    @Test
    public void theChargeCenterPaysWithTheChosenMethodAndShowsThePromo() throws Exception {
        ChargePlugin.getInstance().setCharegeOnce(true);
        pay.server.setActivity("10001", "Double gems", "<b>Pay from the wallet</b>");
        pay.install("com.tencent.mm");
        final ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        assertTrue(center.isShowing());
        assertEquals("60 gems", ((TextView) view(center, "miriren_cc_title")).getText().toString());
        // One row per registered method.
        assertEquals(5, ((ListView) view(center, "miriren_cc_methods")).getAdapter().getCount());
        // The promo set for 10001 shows as a second dialog after the list, so the test waits until
        // a newer dialog than the center is the latest.
        pay.await(() -> ShadowDialog.getLatestDialog() != center);
        assertEquals("Double gems", ((TextView) view(ShadowDialog.getLatestDialog(), "tv_activity_title")).getText().toString());

        // No row is clicked, so the pay button uses the top row; the order's payMethod 1001, the
        // method with priority 9, confirms it.
        view(center, "miriren_cc_pay").performClick();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String orderId = pay.server.orders().get(0).orderId;
        assertEquals("1001", pay.server.orders().get(0).payMethod);
        pay.server.markPaid(orderId);
        // Pause and resume stand for coming back from the pay app, which makes the frame look up
        // the order; heard may grow past three entries, so the wait uses >=.
        screen.pause().resume();
        pay.await(() -> pay.heard.size() >= 3);
        assertEquals("[init, created " + orderId + ", paid " + orderId + "]", pay.heard.toString());
    }

    @Test
    public void thePromosOkPaysWithTheWallet() throws Exception {
        pay.server.setActivity("10001", "Double gems", "<b>Pay from the wallet</b>");
        ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        pay.await(() -> ShadowDialog.getLatestDialog() != center);
        // The promo's OK button goes straight to the wallet activity without touching the pay
        // button.
        view(ShadowDialog.getLatestDialog(), "tv_activity_ok").performClick();
        awaitStarted(screen.get(), EWalletActivity.class.getName());
    }

    @Test
    public void theChargeCentersHelpPayOnceForADoubleClickAndRetry() throws Exception {
        // lastClickTime is a static field of PaymentDialog, so a click from an earlier test could
        // fall inside the double-click window; setting it to 0 makes the first click here count.
        Field lastClick = PaymentDialog.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        pay.install("com.tencent.mm");
        final ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        view(center, "miriren_cc_help").performClick();
        assertEquals("游梗", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        view(center, "miriren_cc_pay").performClick();
        view(center, "miriren_cc_pay").performClick();   // within 1.5 s: not a second pay
        // getNextStartedActivity consumes the pending start, so the wait after retry can only be
        // satisfied by the start retry causes.
        pay.await(() -> shadowOf(screen.get()).getNextStartedActivity() != null);
        view(center, "miriren_cc_retry").performClick();
        pay.await(() -> shadowOf(screen.get()).getNextStartedActivity() != null);
        // Two orders: one for the double click, one for retry.
        assertEquals(2, pay.server.orders().size());
    }

    @Test
    public void backOnTheChargeCenterAsksAndLeavingCancels() throws Exception {
        ActivityController<PaymentActivity> screen = chargeCenter();
        Dialog center = PaymentFragment.paymentListDialog;
        // Back on the charge center opens an exit prompt instead of closing it; cancelling that
        // prompt leaves the center up.
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃本次支付吗？", ((TextView) view(exit, "dsky_exit_context")).getText().toString());
        view(exit, "dsky_exit_btn_cancel").performClick();
        assertTrue(center.isShowing());

        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        view(ShadowDialog.getLatestDialog(), "dsky_exit_btn_ok").performClick();
        // The dismissal and finish are posted, so the looper runs before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(center.isShowing());
        assertTrue(screen.get().isFinishing());
        // The test drives the activity through destroy and idles the looper before looking for
        // cancel as the last event.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", pay.heard.get(pay.heard.size() - 1));
    }

    /** The pay screen the frame opens for a show type, with the intent's extra extras. */
    private ActivityController<PaymentActivity> screen(int showType, int methodId, Intent extras) {
        // startPayment launches from the host, so the intent is taken from the host's started
        // activities and the test builds the activity itself; setup runs it through create, start
        // and resume.
        PaymentManager.getInstance().startPayment(showType, methodId, pay.gems(), pay.payCallback);
        Intent intent = shadowOf(pay.host).getNextStartedActivity().putExtras(extras);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    /**
     * Consumes the start it checks, so a later awaitStarted or started-activity check sees only
     * newer starts.
     */
    private void awaitStarted(final Activity from, String activity) throws Exception {
        pay.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(activity, shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSelectCenterPaysWithThePickedMethod() throws Exception {
        // The parcel is written in the order SelectMeThod.CREATOR reads it (a string, a double,
        // then the int method id 1009), and setDataPosition(0) rewinds it so reading starts at the
        // string.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("wallet");
        parcel.writeDouble(1.0);
        parcel.writeInt(1009);
        parcel.setDataPosition(0);
        ArrayList<SelectMeThod> methods = new ArrayList<SelectMeThod>();
        methods.add(SelectMeThod.CREATOR.createFromParcel(parcel));
        // Show type 3 with method -1 opens the select center over the parceled methods.
        ActivityController<PaymentActivity> screen = screen(3, -1, new Intent().putParcelableArrayListExtra("methods", methods));
        Dialog select = ShadowDialog.getLatestDialog();
        // The list is the first child of the miriren_sc_methods container; populateItems lays out
        // its rows so getChildAt(0) exists before the click.
        ListView list = (ListView) ((ViewGroup) view(select, "miriren_sc_methods")).getChildAt(0);
        shadowOf(list).populateItems();
        assertEquals("wallet", ((TextView) view(list.getChildAt(0), "miriren_row_name")).getText().toString());
        shadowOf(list).performItemClick(0);
        awaitStarted(screen.get(), EWalletActivity.class.getName());
    }

    @Test
    public void aFailedFirstMethodFallsBackToTheGivenOne() throws Exception {
        // WeChat H5 without WeChat fails at once; the e-wallet takes over
        ActivityController<PaymentActivity> screen = screen(5, 1009, new Intent().putExtra("first_methodid", 1001));
        // first_methodid is an extra on the frame's own intent, which is why this test goes
        // through screen() rather than chargeCenter.
        awaitStarted(screen.get(), EWalletActivity.class.getName());
    }

    @Test
    public void theChargeCentersWalletRechargeOpensThePayAppOnTheRechargeOrderAndAsksForItsResultOnReturn() throws Exception {
        SdkConfig.getInstance().put("game_type", "2");   // the app's own
        pay.install("com.tencent.mm");
        ActivityController<PaymentActivity> screen = chargeCenter();
        ListView methods = (ListView) view(PaymentFragment.paymentListDialog, "miriren_cc_methods");
        // Row 4 is the fifth method in registry order, 1009 by the list in PaySdkTest, and it
        // opens the wallet.
        shadowOf(methods).performItemClick(4);
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        ActivityController<EWalletActivity> wallet = Robolectric.buildActivity(EWalletActivity.class, intent).setup();
        // The wallet's WebView is the first child of the content view, and H5ToApp is the name its
        // JavaScript bridge is registered under.
        WebView page = (WebView) ((ViewGroup) wallet.get().findViewById(android.R.id.content)).getChildAt(0);
        EWalletPage.JsBridge js = (EWalletPage.JsBridge) shadowOf(page).getJavascriptInterface("H5ToApp");
        js.showRechargePage();
        // The recharge page loads asynchronously, so the test waits until RECHARGE_URL is the last
        // loaded URL before recharging.
        pay.await(() -> UrlConfig.RECHARGE_URL.equals(shadowOf(page).getLastLoadedUrl()));
        // Recharging 10 creates a new order on the server; the pay app is then started from
        // PaymentActivity, on that order's weixin URL.
        js.rechargeWithCallback(10);
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        String recharge = pay.server.orders().get(0).orderId;
        assertEquals("weixin://wap/pay?prepayid=" + recharge, shadowOf(screen.get()).getNextStartedActivity().getDataString());

        wallet.pause().resume();   // back from the pay app, still on the recharge page
        // Resuming on the recharge page shows a progress dialog while the result is looked up.
        assertEquals("正在查询支付结果…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Collects the message of every AlertDialog shown so far; String.valueOf turns a missing
     * message into "null" instead of throwing.
     */
    private List<String> shownMessages() {
        List<String> messages = new ArrayList<String>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                messages.add(String.valueOf(shadowOf((AlertDialog) shown).getMessage()));
            }
        }
        return messages;
    }

    @Test
    public void aMethodThatNeedsItsAppAsksForItAndPaysOnceItIsInstalled() throws Exception {
        // Method 1002 needs com.tencent.mm, which is not installed yet, so the screen opens with
        // an install prompt.
        HotfixDispatcher.payByMethodId(1002, pay.gems(), pay.payCallback);
        ActivityController<PaymentActivity> screen = pay.payScreen();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先安装支付所需的应用", shadowOf(install).getMessage().toString());

        pay.install("com.tencent.mm");
        // The screen waits for ACTION_PACKAGE_ADDED with a package: URI; sending it after the
        // install lets the prompt close and the pay go on.
        screen.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tencent.mm")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(install.isShowing());
        // the pay goes on to the WeChat plugin
        assertTrue(shownMessages().contains("正在等待服务器响应…"));
        if (shownMessages().contains("正在创建订单…")) {   // its order: wait for the reply
            pay.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void decliningTheInstallPromptClosesTheScreenAndCancels() throws Exception {
        HotfixDispatcher.payByMethodId(1002, pay.gems(), pay.payCallback);
        ActivityController<PaymentActivity> screen = pay.payScreen();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button declines the install; the finish and the cancel report follow on the
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No receiver left for ACTION_PACKAGE_ADDED shows that the screen's install listener was
        // removed when it was destroyed.
        assertFalse(shadowOf(pay.app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tencent.mm"))));
        assertEquals("cancel", pay.heard.get(pay.heard.size() - 1));
    }

    @Test
    public void backFromThePayAppAsksWhetherItWasPaidOnce() throws Exception {
        pay.install("com.tencent.mm");
        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        ActivityController<PaymentActivity> screen = pay.payScreen();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        // Gaining window focus after the pay app was started is what shows the paid prompt.
        screen.get().onWindowFocusChanged(true);
        AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付提示", shadowOf(paid).getTitle().toString());
        // A later loss and gain of focus must not add a dialog: the prompt is asked only once per
        // pay.
        int count = ShadowDialog.getShownDialogs().size();
        screen.get().onWindowFocusChanged(false);
        screen.get().onWindowFocusChanged(true);
        assertEquals(count, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aLateOrderQueryAfterThePaidPromptEndsNothingMore() throws Exception {
        SdkConfig.getInstance().put("game_type", "2");   // the app's: the plugin tells no created order
        pay.install("com.tencent.mm");
        HotfixDispatcher.payByMethodId(1001, pay.gems(), pay.payCallback);
        ActivityController<PaymentActivity> screen = pay.payScreen();
        pay.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        // Pausing first and answering the prompt before resume puts the prompt's answer ahead of
        // the order lookup that resume starts.
        screen.pause();
        screen.get().onWindowFocusChanged(true);   // the prompt is answered before the query's answer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();   // the order query: unpaid
        Dialog query = ShadowDialog.getLatestDialog();
        // The lookup dialog closes when the unpaid answer arrives; since the declined prompt has
        // already ended the pay, the last event stays cancel and no failed is reported.
        pay.await(() -> !query.isShowing());
        assertEquals("cancel", pay.heard.get(pay.heard.size() - 1));
        assertFalse(pay.heard.toString().contains("failed"));
    }

    @Test
    public void alipaysReturnsOpenThePayScreen() {
        // Two return URIs: one whose scheme is the host package name with its dots removed
        // (com.x.y gives comxy), and one with the fixed ixlavik scheme; both must resolve, as
        // BROWSABLE views, to PaymentActivity through the manifest's intent filters.
        for (String back : new String[] {pay.host.getPackageName().replace(".", "") + "://sign?status=NORMAL", "ixlavik://sign?is_success=T"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo found = pay.host.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(PaymentActivity.class.getName(), found.activityInfo.name);
        }
    }

    @Test
    public void theHtmlMessageShowsItsPage() {
        ActivityController<PaymentActivity> screen = chargeCenter();
        PaymentFragment fragment = (PaymentFragment) screen.get().getFragmentManager().findFragmentByTag("payment");
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("title", "Notice");
        content.put("content", "<p>Charges are back</p>");
        // The fragment found under the tag payment gets message 1 with a map of title and content;
        // once the looper runs, loadingDialog must be showing that content.
        fragment.handler.obtainMessage(1, content).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.loadingDialog.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) fragment.loadingDialog.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView is the first child of the second child of the dialog's root view, and the
        // content reaches it through loadDataWithBaseURL unchanged.
        WebView page = (WebView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals("<p>Charges are back</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
