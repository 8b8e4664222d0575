/*
 * Drives the login dialogs through their own views in Robolectric, against the stub AccountServer.
 * Tests open a dialog through IdsLingdo.loginUnify or build it directly, type into EditTexts and
 * click views that are looked up by resource name. They then wait for the next dialog, because
 * each one opens only after a server reply. Results land in two places: heard records what the
 * SDK-wide login listener receives, and told records what a dialog's own listener receives. The
 * stub numbers new players from 900000 in the order it creates them, as the expected ids show.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.AgreementCache;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.AccountServer;

/** The login dialogs on screen, opened by the calls the code makes, against the account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
  private AccountServer server;
  private Activity activity;
  /**
   * Installed in setUp as the global login listener; the tests read its calls list.
   */
  private final LingdoTests.Heard heard = new LingdoTests.Heard();
  /** what a dialog's own listener heard */
  private final List<String> told = new ArrayList<>();
  /**
   * Passed to the dialogs that tests build directly; each callback appends a short tag, so the
   * order and the codes can be asserted as one string.
   */
  private final UnifyLoginListener listener = new UnifyLoginListener() {
    @Override public void loginSuccess(UserInfo userInfo) { told.add("success " + userInfo.playerId); }
    @Override public void loginFail(int errorCode, String errorMessage) { told.add("fail " + errorCode); }
    @Override public void loginout() { told.add("logout"); }
    @Override public void onCancel() { told.add("cancel"); }
  };

  @Before
  public void setUp() throws Exception {
    server = new AccountServer();
    activity = LingdoTests.start(server);
    // setNotUI(false) is set before any login call; the tests then expect dialogs on screen.
    UnifyLoginCache.get().setNotUI(false);
    IdsLingdo.setLoginListener(heard);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Resolves an id name in the app's package; getIdentifier returns 0 for an unknown name, so view
   * then gives null and click fails.
   */
  private int id(String name) {
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  private View view(Dialog dialog, String name) {
    return dialog.findViewById(id(name));
  }

  private void type(Dialog dialog, String name, String text) {
    ((EditText) view(dialog, name)).setText(text);
  }

  private void click(Dialog dialog, String name) {
    view(dialog, name).performClick();
  }

  /** Waits for the latest dialog to be of that type (it opens after a reply). */
  private <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
    // The check needs both the type and isShowing, so a dialog of the right class that was already
    // dismissed is not returned.
    LingdoTests.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    return type.cast(ShadowDialog.getLatestDialog());
  }

  private void login(int type, String... keyValues) throws InterruptedException {
    // keyValues alternate key and value, for example LOGIN_NAME, "ann", LOGIN_PASSWORD, "pw".
    LingdoTests.login(activity, heard, type, keyValues);
  }

  /** Enters the SMS code the server sent to phone and confirms. */
  private void enterCode(String phone) throws InterruptedException {
    VerificationCodeloginDialog codeDialog = shown(VerificationCodeloginDialog.class);
    // server.code(phone) is the code the stub sent to that phone, so this must come after the
    // get-code click.
    type(codeDialog, "unifylogin_verifycode_code", server.code(phone));
    click(codeDialog, "unifylogin_verifycode_confirm");
  }

  /** Verifies the old phone in the dialog, then types and verifies the new one in the bind dialog that follows. */
  private VerifyBindPhoneDialog bindANewPhone(VerifyOldPhoneDialog old, String oldPhone, String newPhone) throws Exception {
    old.show();
    // The get-code click sends to the old phone; its code is confirmed before the bind dialog for
    // the new phone opens.
    click(old, "unifylogin_validate_used_phone_getcode");
    enterCode(oldPhone);
    VerifyBindPhoneDialog bindNew = shown(VerifyBindPhoneDialog.class);
    type(bindNew, "unifylogin_phonelogin_edittext", newPhone);
    click(bindNew, "unifylogin_phonelogin_next");
    enterCode(newPhone);
    // The bind dialog is returned so a caller without a listener can wait for it to close.
    return bindNew;
  }

  @Test
  public void loginPanelPhoneThenCode() throws Exception {
    IdsLingdo.loginUnify(activity, ConstSet.TYPE_PANEL_LOGIN, null);
    UnifyLoginDialog panel = shown(UnifyLoginDialog.class);
    // Ten digits are refused with a toast before any request is made; the eleven-digit number that
    // follows is accepted.
    type(panel, "unifylogin_phonelogin_edittext", "1380000001");
    click(panel, "unifylogin_phonelogin_next");
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(panel, "unifylogin_phonelogin_edittext", "13800000001");
    click(panel, "unifylogin_phonelogin_next");
    enterCode("13800000001");
    LingdoTests.await(() -> !heard.calls.isEmpty());
    // A first-time phone login creates the first player, 900000, and the panel closes on success.
    assertEquals("[success 900000]", heard.calls.toString());
    assertFalse(panel.isShowing());
  }

  @Test
  public void loginPanelFastAndUserNameButtons() throws Exception {
    // "ann" is created up front, so the username login yields 900000; the fast-login button
    // afterwards yields a second account, 900001.
    server.addUser("ann", "secret", null);
    IdsLingdo.loginUnify(activity, ConstSet.TYPE_PANEL_LOGIN, null);
    UnifyLoginDialog panel = shown(UnifyLoginDialog.class);
    click(panel, "unifylogin_username_login_area");
    UserNameLoginDialog names = shown(UserNameLoginDialog.class);
    type(names, "unifylogin_username_name", "ann");
    type(names, "unifylogin_username_password", "secret");
    click(names, "unifylogin_username_login");
    LingdoTests.await(() -> !heard.calls.isEmpty());
    IdsLingdo.loginUnify(activity, ConstSet.TYPE_PANEL_LOGIN, null);
    click(shown(UnifyLoginDialog.class), "unifylogin_fast_login_area");
    LingdoTests.await(() -> heard.calls.size() == 2);
    assertEquals("[success 900000, success 900001]", heard.calls.toString());
  }

  @Test
  public void bindPhoneBackCloseAndBind() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    // Back and close on fresh bind dialogs report 100102 and 100103 to the dialog's listener
    // without the dialog being shown.
    click(new PhoneLoginDialog(activity, CodeType.bind, listener), "unifylogin_phonelogin_back");
    click(new PhoneLoginDialog(activity, CodeType.bind, listener), "unifylogin_phonelogin_close");
    PhoneLoginDialog bind = new PhoneLoginDialog(activity, CodeType.bind, listener);
    bind.show();
    type(bind, "unifylogin_phonelogin_edittext", "13800000003");
    click(bind, "unifylogin_phonelogin_next");
    enterCode("13800000003");
    // Three entries are expected: the two failure codes from back and close, then the bind
    // success.
    LingdoTests.await(() -> told.size() == 3);
    assertEquals("[fail 100102, fail 100103, success 900000]", told.toString());
    assertEquals("13800000003", AccountManager.getInstance().getUnifyLoginResult().account.phone);
  }

  @Test
  public void aPhoneOfAnotherAccountOffersThatAccount() throws Exception {
    server.addUser(null, "pw", "13800000004");
    login(ConstSet.TYPE_GUEST_LOGIN);
    shown(FloatDialog.class); // the guest's safety prompt comes first, not over the bind dialogs
    PhoneLoginDialog bind = new PhoneLoginDialog(activity, CodeType.bind, listener);
    bind.show();
    type(bind, "unifylogin_phonelogin_edittext", "13800000004");
    click(bind, "unifylogin_phonelogin_next");
    // The number belongs to the account added above, so the reply opens a list to choose from; row
    // 0 is picked and then confirmed with a code.
    ListView accounts = (ListView) view(shown(SelectDialog.class), "unifylogin_select_list");
    assertEquals(2, accounts.getCount());
    accounts.performItemClick(null, 0, 0);
    enterCode("13800000004");
    LingdoTests.await(() -> !told.isEmpty());
    assertEquals("[success 900000]", told.toString());
  }

  @Test
  public void changeTheBoundPhone() throws Exception {
    server.addUser(null, "pw", "13800000005");
    // Logging in by phone and password gives the account a bound phone that the old-phone dialog
    // can verify.
    login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_PHONE, "13800000005", ConstSet.LOGIN_PASSWORD, "pw");
    bindANewPhone(new VerifyOldPhoneDialog(activity, listener), "13800000005", "13800000006");
    LingdoTests.await(() -> !told.isEmpty());
    assertEquals("13800000006", AccountManager.getInstance().getUnifyLoginResult().account.phone);
  }

  @Test
  public void changeTheBoundPhoneWithNoListenerStillBindsTheNewPhone() throws Exception {
    server.addUser(null, "pw", "13800000007");
    login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_PHONE, "13800000007", ConstSet.LOGIN_PASSWORD, "pw");
    // The dialog is built without a listener, so the test waits for the bind dialog to close
    // instead of reading told.
    VerifyBindPhoneDialog bindNew = bindANewPhone(new VerifyOldPhoneDialog(activity), "13800000007", "13800000008");
    LingdoTests.await(() -> !bindNew.isShowing());
    assertEquals("13800000008", AccountManager.getInstance().getUnifyLoginResult().account.phone);
  }

  @Test
  public void realNameDialogChecksItsFields() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    VerifyIDDialog dialog = new VerifyIDDialog(activity);
    dialog.show();
    // An empty name is checked before the id, and both toasts come at once; the format message for
    // "123" is awaited because it arrives later.
    click(dialog, "unifylogin_verifyid_verify");
    assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    type(dialog, "unifylogin_verifyid_name", "张三");
    click(dialog, "unifylogin_verifyid_verify");
    assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
    type(dialog, "unifylogin_verifyid_id", "123");
    click(dialog, "unifylogin_verifyid_verify");
    LingdoTests.await(() -> "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
    type(dialog, "unifylogin_verifyid_id", "11010519491231002X");
    click(dialog, "unifylogin_verifyid_verify");
    LingdoTests.await(() -> !dialog.isShowing());
    assertEquals("张三", AccountManager.getInstance().getUnifyLoginResult().account.real_name);
  }

  @Test
  public void safetyPromptLeadsToBindingAPhone() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    FloatDialog notice = shown(FloatDialog.class);
    ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0).performClick();
    click(shown(SafeNotifyDialog.class), "unifylogin_safe_notify_bind");
    assertTrue(shown(PhoneLoginDialog.class).isShowing());
  }

  @Test
  public void savedAccountSwitcherPickDeleteNew() throws Exception {
    for (String name : new String[] {"ann", "bob", "cid"}) {
      server.addUser(name, "pw", null);
      login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_NAME, name, ConstSet.LOGIN_PASSWORD, "pw");
      // The 2 ms pause keeps the three saves apart in time, matching the newest-first order cid,
      // bob, ann.
      Thread.sleep(2);
    }
    IdsLingdo.loginUnify(activity, ConstSet.TYPE_USUAL_LOGIN, null);
    AccountsDialog accounts = shown(AccountsDialog.class);
    click(accounts, "unifylogin_accounts_item_more_last");
    ListView list = (ListView) view(accounts, "unifylogin_accounts_list");
    list.performItemClick(null, 2, 2);  // ann, the oldest: cid, bob, ann
    // Row 1 is bob; the alert's negative button goes ahead with the delete here, as the count
    // dropping to 2 shows.
    list.getAdapter().getView(1, null, list).findViewById(id("unifylogin_accounts_item_delete")).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    LingdoTests.await(() -> list.getAdapter().getCount() == 2);
    click(accounts, "unifylogin_accounts_login");
    LingdoTests.await(() -> heard.calls.size() == 5);
    // heard holds three successes from the logins, then logout and success 900000 from switching
    // to ann, the first account created, for five entries in all.
    assertEquals("[logout, success 900000]", heard.calls.subList(3, 5).toString());
    // A directly built switcher is used to check that create-new opens the login panel.
    accounts = new AccountsDialog(activity);
    accounts.show();
    click(accounts, "unifylogin_accounts_createnew");
    assertTrue(shown(UnifyLoginDialog.class).isShowing());
  }

  @Test
  public void savedAccountSwitcherDeletingThePickedAccountShowsTheAccountLoginWillUse() throws Exception {
    for (String name : new String[] {"ann", "bob"}) {
      server.addUser(name, "pw", null);
      login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_NAME, name, ConstSet.LOGIN_PASSWORD, "pw");
    }
    IdsLingdo.loginUnify(activity, ConstSet.TYPE_USUAL_LOGIN, null);
    AccountsDialog accounts = shown(AccountsDialog.class);
    TextView summary = (TextView) view(accounts, "unifylogin_accounts_item_playerid_last");
    // Row 1 is picked and then deleted; the summary must fall back to the account the login button
    // will use, which here is the first one.
    String first = summary.getText().toString();  // the summary starts on the first account
    click(accounts, "unifylogin_accounts_item_more_last");
    ListView list = (ListView) view(accounts, "unifylogin_accounts_list");
    list.performItemClick(null, 1, 1);
    list.getAdapter().getView(1, null, list).findViewById(id("unifylogin_accounts_item_delete")).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    LingdoTests.await(() -> list.getAdapter().getCount() == 1);
    assertEquals(first, summary.getText().toString());
  }

  @Test
  public void agreeingStoresTheAgreementVersion() throws Exception {
    // The stub serves agreement version "9"; agreeing in UserAgreementDialog stores it.
    server.setAgreement("9", "第9版");
    login(ConstSet.TYPE_GUEST_LOGIN);
    PhoneLoginDialog bind = new PhoneLoginDialog(activity, CodeType.bind, listener);
    bind.show();
    click(bind, "unifylogin_phonelogin_checktext");
    click(shown(UserAgreementDialog.class), "unifylogin_user_agreement_content_agree");
    assertTrue(AgreementCache.isAgreementAgree());
    // a newer version asks again: "10" comes after "9"
    server.setAgreement("10", "第10版");
    // The token login picks up version "10" from the server, so the stored "9" no longer counts as
    // agreed.
    login(ConstSet.TYPE_TOKEN_LOGIN);
    assertFalse(AgreementCache.isAgreementAgree());
  }
}
