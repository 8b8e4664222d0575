/*
 * Checks that saved accounts persist and come back newest first. Two username logins save ann
 * (900000) and then bob (900001). The LocalAccounts singleton is then cleared by reflection, so
 * getInstance builds a new one that reads the stored list.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixlavik.lingdo.LingdoTests;
import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.lib.common.ConstSet;
import com.ixlavik.lingdo.unifylogin.bean.UnifyLoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LocalAccountsTest {
  private AccountServer server;

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void savedAccountsComeBackNewestFirst() throws Exception {
    server = new AccountServer();
    Activity activity = LingdoTests.start(server);
    LingdoTests.Heard heard = new LingdoTests.Heard();
    IdsLingdo.setLoginListener(heard);
    server.addUser("ann", "a", null);
    server.addUser("bob", "b", null);
    for (String name : new String[] {"ann", "bob"}) {
      LingdoTests.login(activity, heard, ConstSet.TYPE_USERNAME_PASSWORD_LOGIN,
          ConstSet.LOGIN_NAME, name, ConstSet.LOGIN_PASSWORD, name.substring(0, 1));
      Thread.sleep(2);
    }
    // the next start reads them back from the encrypted preferences
    Field instance = LocalAccounts.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Setting the static field to null makes the next getInstance build a new instance.
    instance.set(null, null);
    List<UnifyLoginResult> saved = LocalAccounts.getInstance().getUnifyLoginResultList();
    assertEquals(2, saved.size());
    // bob logged in last, so his player 900001 comes first and ann's 900000 second.
    assertEquals("900001", saved.get(0).player.player_id);
    assertEquals("900000", saved.get(1).player.player_id);
  }
}
