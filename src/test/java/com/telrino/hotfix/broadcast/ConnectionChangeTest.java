/*
 * Sends the connectivity-change and INIT broadcasts to the manifest's receivers and checks the
 * reports a HotfixReportServer gets, plus the app record kept through DaoManager. Each test starts
 * with a fresh DaoManager, a wifi connection and a server that knows app "1" with key "key-1". The
 * tests change the network, the appid extra, the ids_channel and ids_appid meta-data and the
 * stored record. They show which source gives the app id and channel, and when no report is made.
 */
package com.telrino.hotfix.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.telrino.hotfix.model.AppInfo;
import com.telrino.hotfix.storage.AppDao;
import com.telrino.hotfix.storage.DaoManager;
import com.telrino.hotfix.util.PluginVersions;
import com.telrino.hotfix.util.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.HotfixReportServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeTest {
  private static final String CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";
  private static final String INIT = "com.telrino.hotfix.INIT";

  private HotfixReportServer server;
  private Application app;
  private String pkg;
  private Bundle metaData;

  @Before
  public void setUp() throws Exception {
    // DaoManager holds the previous test's database.
    Field instance = DaoManager.class.getDeclaredField("instance");
    // setAccessible allows writing the field whatever its declared access; the null receiver works
    // because the field is static, and the null value leaves no old instance for getInstance to
    // hand back.
    instance.setAccessible(true);
    instance.set(null, null);
    app = RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    // The shadow hands out the mutable package info, so puts and removes on this Bundle are seen
    // by code that reads the app's meta-data later in the same test.
    metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    server = new HotfixReportServer();
    server.addApp("1", "key-1");
    // Points reports at the local server's report path.
    PluginVersions.reportUrl = server.url() + "report";
    setNetwork(ConnectivityManager.TYPE_WIFI);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** A connected network of the given type; none for a negative type. */
  private void setNetwork(int type) {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** Sends the broadcast to the manifest's receivers and waits for the background task. */
  private List<HotfixReportServer.Report> send(Intent intent) throws InterruptedException {
    app.sendBroadcast(intent);
    // Receivers run on the main looper, so it is idled before the background queue is awaited.
    shadowOf(Looper.getMainLooper()).idle();
    CountDownLatch done = new CountDownLatch(1);
    // The latch task is queued on the same executor after whatever the receiver queued; the test
    // fails if it has not run within ten seconds.
    TaskExecutor.getInstance().execute(done::countDown);
    assertTrue(done.await(10, TimeUnit.SECONDS));
    // The list holds every report since the server started, so within one test a size that stays
    // the same means the last broadcast made no report.
    return server.getReports();
  }

  private static void assertReport(HotfixReportServer.Report report, String pkg, String appId, String net, String channel) {
    assertEquals(pkg, report.pkg);
    assertEquals(appId, report.appId);
    assertEquals(net, report.net);
    assertEquals(channel, report.channel);
  }

  @Test
  public void initWithANetworkReportsTheAppAndStoresTheServersRecord() throws Exception {
    setNetwork(-1);
    assertTrue(send(new Intent(CONNECTIVITY)).isEmpty());

    setNetwork(ConnectivityManager.TYPE_WIFI);
    List<HotfixReportServer.Report> reports = send(new Intent(INIT));
    assertEquals(1, reports.size());
    assertReport(reports.get(0), pkg, "1", "wifi", "official");

    AppInfo stored = DaoManager.getInstance(app).getAppDao().getAppInfo(pkg);
    assertEquals("1", stored.getAppId());
    assertEquals("key-1", stored.getAppKey());
    assertEquals("official", stored.getChannelId());
  }

  @Test
  public void firstReportTakesTheExtraBeforeTheMetaDataAndNeedsAChannelAndAnAppId() throws Exception {
    List<HotfixReportServer.Report> reports = send(new Intent(CONNECTIVITY).putExtra("appid", 7));
    assertEquals(1, reports.size());
    assertReport(reports.get(0), pkg, "7", "wifi", "official");
    // The server knows no app 7: nothing is stored, and the next broadcasts take these rules again.
    assertNull(DaoManager.getInstance(app).getAppDao().getAppInfo(pkg));

    // With no channel in the meta-data the count stays at 1: no new report.
    metaData.remove("ids_channel");
    assertEquals(1, send(new Intent(CONNECTIVITY)).size());

    metaData.putString("ids_channel", "official");
    // With the channel back but no appid in the meta-data and no extra, the count still stays at
    // 1.
    metaData.remove("ids_appid");
    assertEquals(1, send(new Intent(INIT)).size());
  }

  @Test
  public void storedRecordWinsOverTheExtraAndItsEmptyChannelFallsBackToTheMetaData() throws Exception {
    send(new Intent(INIT));
    metaData.putString("ids_channel", "other");
    List<HotfixReportServer.Report> reports = send(new Intent(CONNECTIVITY).putExtra("appid", 7));
    // INIT stored app 1's record, and the second report uses it: app id 1 and channel official,
    // although the extra says 7 and the meta-data now says other.
    assertEquals(2, reports.size());
    assertReport(reports.get(1), pkg, "1", "wifi", "official");

    AppDao apps = DaoManager.getInstance(app).getAppDao();
    // A stored record with an empty channel takes the channel from the meta-data, which is now
    // other.
    apps.save(new AppInfo("1", "key-1", pkg, ""));
    reports = send(new Intent(CONNECTIVITY));
    assertReport(reports.get(2), pkg, "1", "wifi", "other");

    apps.save(new AppInfo("0", "key-0", pkg, "official"));
    // With a stored app id of "0" the list stays at three reports.
    assertEquals(3, send(new Intent(CONNECTIVITY)).size());
  }
}
