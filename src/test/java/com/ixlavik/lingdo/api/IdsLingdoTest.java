package com.ixlavik.lingdo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class IdsLingdoTest {
  private AccountServer server;
  private Activity activity;
  private final LingdoTests.Heard heard = new LingdoTests.Heard();

  @Before
  public void setUp() throws Exception {
    server = new AccountServer();
    activity = LingdoTests.start(server);
    IdsLingdo.setLoginListener(heard);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void login(int type, String... keyValues) throws InterruptedException {
    HashMap<String, Object> params = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      params.put(keyValues[i], keyValues[i + 1]);
    }
    int before = heard.calls.size();
    IdsLingdo.loginUnify(activity, type, params);
    LingdoTests.await(() -> heard.calls.size() > before);
  }

  private String sendCode(String phone) throws InterruptedException {
    List<String> outcome = new ArrayList<>();
    IdsLingdo.getVerificationCodeUnify(activity, phone, "login", new IdsLingdo.IdsLingdoCallBack() {
      @Override public void onSucceeded(String result) { outcome.add("sent"); }
      @Override public void onFailed(String msg) { outcome.add(msg); }
    });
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
    IdsLingdo.initialize(activity, settings);
    assertEquals("[ok]", outcome.toString());
    UnifyLoginCache cache = UnifyLoginCache.get();
    assertEquals("42", cache.getGameId());
    assertEquals(false, cache.getNotUI());
    assertEquals(2, cache.getGametype());
    assertEquals("YOUR_QQ_APP_ID", cache.getQq_app_id());
    assertEquals("YOUR_APP_KEY", cache.getConsumerKey());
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
    assertEquals("[failed 2007]", heard.calls.toString());
  }
}
