/*
 * Robolectric tests of the account calls made after a guest login, run against the stub
 * AccountServer. setUp starts the SDK on that server, logs in as a guest, waits for the guest
 * success and then empties outcome, so each test counts only its own callback results. The replies
 * arrive asynchronously, so the tests poll with LingdoTests.await before they assert.
 */
package com.ixlavik.lingdo.unifylogin.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.AccountServer;

/** The account calls a signed-in guest makes: binding a phone, the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class UnifyLoginHelperTest {
  private AccountServer server;
  /**
   * Holds the callback results in arrival order: "ok" for each success and "fail " plus the code
   * for each failure.
   */
  private final List<String> outcome = new ArrayList<>();
  private final RequestCallback callback = new RequestCallback() {
    @Override public void onSuccess(int code, Object object) { outcome.add("ok"); }
    @Override public void onFail(int code, Object object) { outcome.add("fail " + code); }
  };

  @Before
  public void setUp() throws Exception {
    server = new AccountServer();
    Activity activity = LingdoTests.start(server);
    UnifyLoginHelper.getInstance().guestLogin(activity, false, new UnifyLoginListener() {
      @Override public void loginSuccess(UserInfo userInfo) { outcome.add("guest"); }
      @Override public void loginFail(int errorCode, String errorMessage) { }
      @Override public void loginout() { }
      @Override public void onCancel() { }
    });
    LingdoTests.await(() -> !outcome.isEmpty());
    // Dropping the "guest" entry keeps the size checks in the tests counting only their own calls.
    outcome.clear();
  }

  @After
  public void tearDown() {
    // Stops the stub server after each test, so the next setUp starts a fresh one.
    server.stop();
  }

  @Test
  public void bindPhone() throws Exception {
    // The code has to be requested first: the server keeps it per phone, and server.code reads it
    // back for the bind call.
    UnifyLoginRequest.getInstance().accountGetcode("bind", "13800000003", callback);
    LingdoTests.await(() -> outcome.size() == 1);
    UnifyLoginHelper.getInstance().bindphone("13800000003", server.code("13800000003"), callback);
    // Waiting for two entries makes sure both replies are in before the assertions run.
    LingdoTests.await(() -> outcome.size() == 2);
    assertEquals("[ok, ok]", outcome.toString());
    // The bind also changes the login result cached by AccountManager, not only the account on the
    // server.
    assertEquals("13800000003", AccountManager.getInstance().getUnifyLoginResult().account.phone);
  }

  @Test
  public void realNameCheck() throws Exception {
    UnifyLoginHelper.getInstance().readName("张三", "11010519491231002X", callback);
    LingdoTests.await(() -> !outcome.isEmpty());
    assertEquals("[ok]", outcome.toString());
    assertEquals("张三", AccountManager.getInstance().getUnifyLoginResult().account.real_name);
  }
}
