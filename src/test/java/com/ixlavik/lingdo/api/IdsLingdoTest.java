/*
 * Tests the IdsLingdo login API with no UI against the AccountServer stub. setUp runs
 * LingdoTests.start, which resets the SDK singletons and points the login URL at the stub, and
 * then registers a Heard listener that records each callback as one line. Each test drives
 * loginUnify through LingdoTests.login, which waits for one more callback, and then compares
 * heard.calls. The tests expect the first player the stub knows to be 900000 and the next new one
 * to be 900001.
 */
package com.ixlavik.lingdo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.lingdo.unifylogin.dialog.FloatDialog;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.AccountServer;
import stubs.SocialAuth;

@RunWith(RobolectricTestRunner.class)
public class IdsLingdoTest {
  private AccountServer server;
  private Activity activity;
  /**
   * JUnit builds a new test instance for every test, so each test starts with an empty call list.
   */
  private final LingdoTests.Heard heard = new LingdoTests.Heard();

  @Before
  public void setUp() throws Exception {
    server = new AccountServer();
    activity = LingdoTests.start(server);
    IdsLingdo.setLoginListener(heard);
  }

  @After
  public void tearDown() {
    // The stub is stopped so that each test's setUp starts a new one.
    server.stop();
  }

  private void login(int type, String... keyValues) throws InterruptedException {
    LingdoTests.login(activity, heard, type, keyValues);
  }

  /**
   * sendCode asks for an SMS code and waits for the callback, failing unless it reported "sent".
   * It then reads the code the stub issued for that phone, so the test can log in with it.
   */
  private String sendCode(String phone) throws InterruptedException {
    List<String> outcome = new ArrayList<>();
    IdsLingdo.getVerificationCodeUnify(activity, phone, "login", new IdsLingdo.IdsLingdoCallBack() {
      @Override public void onSucceeded(String result) { outcome.add("sent"); }
      @Override public void onFailed(String msg) { outcome.add(msg); }
    });
    // LingdoTests.await idles the main looper, where the callback is expected to run.
    LingdoTests.await(() -> !outcome.isEmpty());
    assertEquals("sent", outcome.get(0));
    return server.code(phone);
  }

  @Test
  public void initReadsTheAssetsAndTellsTheHost() throws Exception {
    List<String> outcome = new ArrayList<>();
    IdsLingdo.setInitListener(new IdsLingdo.InitListener() {
      @Override public void onSuccess() { outcome.add("ok"); }
      @Override public void onError(String msg) { outcome.add(msg); }
    });
    IdsLingdo.Settings settings = new IdsLingdo.Settings("app", "key");
    settings.getParams().put("GAME_ID", "42");
    settings.getParams().put("HAS_UI", "1");
    // initialize runs a second time, now with HAS_UI "1" and GAME_ID "42". The outcome must be
    // exactly one "ok".
    IdsLingdo.initialize(activity, settings);
    assertEquals("[ok]", outcome.toString());
    UnifyLoginCache cache = UnifyLoginCache.get();
    assertEquals("42", cache.getGameId());
    // getNotUI is false because HAS_UI is "1".
    assertEquals(false, cache.getNotUI());
    // The game type, QQ app id and consumer key are not set in the settings. They are expected
    // from the assets that initialize reads.
    assertEquals(2, cache.getGametype());
    assertEquals("YOUR_QQ_APP_ID", cache.getQq_app_id());
    assertEquals("YOUR_APP_KEY", cache.getConsumerKey());
    // no companion app or sdcard config: the official account server of unifylogin.json
    assertEquals("https://account.sdk-host.example/", UnifyLoginConfig.UNIFYLOGIN_URL);
  }

  @Test
  public void phoneAndSmsCodeLoginAsTheHostSendsIt() throws Exception {
    String code = sendCode("13800000001");
    // the host's LingdoApi names the phone "mobile"
    login(ConstSet.TYPE_NOUI_PHONE_LOGIN, "mobile", "13800000001", ConstSet.LOGIN_PHONE_CODE, code);
    assertEquals("success 900000", heard.calls.get(0));
  }

  @Test
  public void aWrongSmsCodeFails() throws Exception {
    sendCode("13800000001");
    login(ConstSet.TYPE_NOUI_PHONE_LOGIN, ConstSet.LOGIN_PHONE, "13800000001", ConstSet.LOGIN_PHONE_CODE, "x");
    // The whole list is compared, so a wrong code must give only the failure and no success.
    assertEquals("[failed 2007]", heard.calls.toString());
  }

  @Test
  public void phoneAndPasswordLogin() throws Exception {
    // addUser takes a name, a password and a phone. This user has only a phone.
    server.addUser(null, "secret", "13800000002");
    login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_PHONE, "13800000002", ConstSet.LOGIN_PASSWORD, "secret");
    assertEquals("[success 900000]", heard.calls.toString());
  }

  @Test
  public void userNameLogin() throws Exception {
    server.addUser("ann", "secret", null);
    // This user has only a name, and the login uses LOGIN_NAME instead of LOGIN_PHONE.
    login(ConstSet.TYPE_USERNAME_PASSWORD_LOGIN, ConstSet.LOGIN_NAME, "ann", ConstSet.LOGIN_PASSWORD, "secret");
    assertEquals("[success 900000]", heard.calls.toString());
  }

  @Test
  public void guestLoginThenTheSafetyPrompt() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    assertEquals("[success 900000]", heard.calls.toString());
    // a guest has no phone: the prompt to bind one floats over the game
    LingdoTests.await(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
  }

  @Test
  public void guestOnADeviceWithAPhoneIsANewGuestWithoutUi() throws Exception {
    // The phone login creates player 900000 on this device. The guest login after it must be a new
    // player, 900001, not the phone account.
    login(ConstSet.TYPE_NOUI_PHONE_LOGIN, ConstSet.LOGIN_PHONE, "13800000001", ConstSet.LOGIN_PHONE_CODE, sendCode("13800000001"));
    login(ConstSet.TYPE_GUEST_LOGIN);
    assertEquals("[success 900000, success 900001]", heard.calls.toString());
  }

  @Test
  public void qqLoginThenTheSavedCredentials() throws Exception {
    login(ConstSet.TYPE_THIRD_PARTY_LOGIN, ConstSet.LOGIN_TYPE, ConstSet.TYPE_QQ_LOGIN);
    // The second QQ login returns the same player 900000 from the credentials saved by the first.
    login(ConstSet.TYPE_THIRD_PARTY_LOGIN, ConstSet.LOGIN_TYPE, ConstSet.TYPE_QQ_LOGIN);
    assertEquals("[success 900000, success 900000]", heard.calls.toString());
  }

  @Test
  public void wechatLogin() throws Exception {
    login(ConstSet.TYPE_THIRD_PARTY_LOGIN, ConstSet.LOGIN_TYPE, ConstSet.TYPE_WECHAT_LOGIN);
    assertEquals("[success 900000]", heard.calls.toString());
    // A WeChat login leaves saved WeChat login params behind.
    assertEquals(false, UnifyLoginHelper.getInstance().getWechatLoginParams(activity).isEmpty());
  }

  @Test
  public void credentialsThePlatformNoLongerGrantsAreDropped() throws Exception {
    login(ConstSet.TYPE_THIRD_PARTY_LOGIN, ConstSet.LOGIN_TYPE, ConstSet.TYPE_QQ_LOGIN);
    // the player authorised the game again elsewhere: the saved token is void (1108)
    SocialAuth.authorize(SocialAuth.QQ, "YOUR_QQ_APP_ID", new SocialAuth.Grant() {
      @Override public void onGranted(String openId, String accessToken) { }
      @Override public void onDenied(String msg) { }
    });
    login(ConstSet.TYPE_THIRD_PARTY_LOGIN, ConstSet.LOGIN_TYPE, ConstSet.TYPE_QQ_LOGIN);
    assertEquals("failed -1", heard.calls.get(1));
    // The saved QQ params are cleared after the failure, so a later QQ login would not reuse them.
    assertTrue(UnifyLoginHelper.getInstance().getQQLoginParams(activity).isEmpty());
  }

  @Test
  public void sessionCheck() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    login(ConstSet.TYPE_TOKEN_LOGIN);
    // The token login reuses the guest session and returns the same player.
    assertEquals("success 900000", heard.calls.get(1));
  }

  @Test
  public void anExpiredTokenEndsTheSession() throws Exception {
    login(ConstSet.TYPE_GUEST_LOGIN);
    // Replacing the cached token with "stale" makes the token login fail with -1 and clears the
    // token.
    UnifyLoginCache.get().setAccessToken("stale");
    login(ConstSet.TYPE_TOKEN_LOGIN);
    assertEquals("failed -1", heard.calls.get(1));
    assertTrue(UnifyLoginCache.get().isTokenEmpty());
  }
}
