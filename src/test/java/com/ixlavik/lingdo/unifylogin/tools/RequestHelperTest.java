/*
 * Tests RequestHelper's POST, GET and image calls, and its failure reports, against a
 * LoopbackServer. On success the callback records "code object" as one entry; on failure it
 * records the code and then the object as two entries, so await counts entries, not calls. setUp
 * starts the SDK on an AccountServer before the loopback server is created.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.AccountServer;
import stubs.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
  private AccountServer accounts;
  private LoopbackServer web;
  /**
   * One string per success; an Integer code plus the error object per failure.
   */
  private final List<Object> outcome = new ArrayList<>();
  private final RequestCallback callback = new RequestCallback() {
    @Override public void onSuccess(int code, Object object) { outcome.add(code + " " + object); }
    @Override public void onFail(int code, Object object) { outcome.add(code); outcome.add(object); }
  };

  /** Echoes "METHOD query body" on /echo, a PNG on /img; 404 elsewhere. */
  @Before
  public void setUp() throws Exception {
    accounts = new AccountServer();
    LingdoTests.start(accounts);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A 2x2 PNG is encoded once and served as the /img body.
    Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    web = new LoopbackServer() {
      {
        server.createContext("/", exchange -> {
          String path = exchange.getRequestURI().getPath();
          // The echo joins method, raw query and body with single spaces, for example "POST null
          // {\"a\":\"1\"}" for a POST with no query.
          byte[] body = path.equals("/img") ? png.toByteArray() : !path.equals("/echo") ? null
              : (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
              + readBody(exchange)).getBytes("UTF-8");
          respond(exchange, 200, body);
        });
      }
    };
  }

  @After
  public void tearDown() {
    web.stop();
    accounts.stop();
  }

  private void await(int size) throws InterruptedException {
    LingdoTests.await(() -> outcome.size() >= size);
  }

  @Test
  public void postJsonGetAndImage() throws Exception {
    RequestHelper.stringRequest(web.url() + "echo", Collections.singletonMap("a", "1"), callback);
    await(1);
    // getRequest gets a mutable HashMap; b=2 goes into the query and the body is empty, hence the
    // trailing space in "0 GET b=2 ".
    RequestHelper.getRequest(web.url() + "echo", new HashMap<>(Collections.singletonMap("b", "2")), callback);
    await(2);
    RequestHelper.imageRequest(web.url() + "img", callback);
    await(3);
    // stringRequest posts the map as a JSON body and sends no query, so the query prints as null.
    assertEquals("0 POST null {\"a\":\"1\"}", outcome.get(0));
    assertEquals("0 GET b=2 ", outcome.get(1));
    // An image success carries a Bitmap, whose toString starts with its class name.
    assertTrue(outcome.get(2).toString().startsWith("0 android.graphics.Bitmap"));
  }

  @Test
  public void failuresReportMinusOne() throws Exception {
    RequestHelper.getRequest(web.url() + "missing", null, callback);
    // A failure adds two entries, so one failed call is awaited as size 2.
    await(2);
    assertEquals(-1, outcome.get(0));
    // The error object is a BasicException carrying the HTTP status, here 404 for an unknown path.
    assertEquals(404, (int) ((BasicException) outcome.get(1)).getCode());
    String closed = web.url();
    web.stop();
    // With the server stopped, the same address refuses the connection; this failure reports -1
    // and a fixed message string instead of an exception.
    RequestHelper.imageRequest(closed + "img", callback);
    await(4);
    assertEquals("[-1, 网络连接失败]", outcome.subList(2, 4).toString());
  }
}
