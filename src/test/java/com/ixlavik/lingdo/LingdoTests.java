package com.ixlavik.lingdo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.lib.common.UserInfo;
import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;
import com.ixlavik.lingdo.unifylogin.tools.LocalAccounts;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.assetloader.ResourceLoader;
import com.ixlavik.lingdo.unifylogin.tools.assetloader.ResourceLoaderOnline;
import com.ixlavik.lingdo.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AccountServer;

/** The login SDK as the host starts it, against the account server stand-in. */
public class LingdoTests {

  /** What the host's LoginListener heard, one line a call. */
  public static class Heard implements IdsLingdo.LoginListener {
    public final List<String> calls = new ArrayList<>();
    public UserInfo info;

    @Override public void onSuccess(UserInfo info) { this.info = info; calls.add("success " + info.playerId); }
    @Override public void onCancel() { calls.add("cancel"); }
    @Override public void onFailed(int code, String msg) { calls.add("failed " + code); }
    @Override public void onLogout() { calls.add("logout"); }
  }

  /** Drops the singletons and dialogs that the previous test's Activity filled. */
  public static void reset() throws Exception {
    Class<?>[] holders = {UnifyLoginCache.class, LocalAccounts.class, SwitchManager.class,
        AccountManager.class, ResourceLoader.class, ResourceLoaderOnline.class, IdsLingdoCache.class};
    String[] fields = {"sCache", "instance", "instance", "instance", "sDefault", "sDefault", "sCache"};
    for (int i = 0; i < holders.length; i++) {
      Field field = holders[i].getDeclaredField(fields[i]);
      field.setAccessible(true);
      field.set(null, null);
    }
    Field dialogs = UnifyLoginDialogManger.class.getDeclaredField("dialogList");
    dialogs.setAccessible(true);
    ((List<?>) dialogs.get(null)).clear();
  }

  /** A started host Activity with the SDK initialised (no UI), its account calls going to server. */
  public static Activity start(AccountServer server) throws Exception {
    // setup runs the main looper: what the previous test's replies posted runs before the reset
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    reset();
    IdsLingdo.Settings settings = new IdsLingdo.Settings("app", "key");
    settings.getParams().put("HAS_UI", "0");
    IdsLingdo.initialize(activity, settings);
    UnifyLoginConfig.UNIFYLOGIN_URL = server.url();
    return activity;
  }

  /** IdsLingdo.loginUnify with the params key, value, ...; waits until heard hears of it. */
  public static void login(Activity activity, Heard heard, int type, String... keyValues) throws InterruptedException {
    HashMap<String, Object> params = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      params.put(keyValues[i], keyValues[i + 1]);
    }
    int before = heard.calls.size();
    IdsLingdo.loginUnify(activity, type, params);
    await(() -> heard.calls.size() > before);
  }

  /** Runs the main looper until done holds (the HTTP replies come on okhttp's threads). */
  public static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
