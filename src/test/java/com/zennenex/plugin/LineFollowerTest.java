/*
 * Drives the LineFollower activity end to end under Robolectric against a PluginServer whose url
 * is set into PluginApi.serverUrl. The load menu fetches the app's assigned plugins into the list,
 * and a row click installs the plugin and starts the MainActivity container. The report button and
 * PluginLauncher send player reports and broadcasts, and the clear button deletes downloaded APKs.
 * Each step that queues background work is followed by waitForTasks, so assertions see both the
 * TaskExecutor results and the UI posts they trigger.
 */
package com.zennenex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetro.yogeng.R;
import com.telrino.hotfix.util.TaskExecutor;
import com.zennenex.plugin.api.PluginApi;
import com.zennenex.plugin.app.MainActivity;
import com.zennenex.plugin.db.AppDao;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.model.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.PluginServer;

@RunWith(RobolectricTestRunner.class)
public class LineFollowerTest {
  private PluginServer server;
  private LineFollower activity;
  /**
   * Used to clear, and later read back, the host app's record, where the app id lands after
   * plugins are loaded.
   */
  private AppDao apps;

  @Before
  public void setUp() throws Exception {
    server = new PluginServer();
    // Set before the activity is built, so any request from its start goes to this test's server.
    PluginApi.serverUrl = server.url();
    apps = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getAppDao();
    // Removing the host app's record makes every test start with no known app id; the report test
    // depends on this, expecting onCreate's report to go out only as a broadcast.
    apps.deleteByPackageName(RuntimeEnvironment.getApplication().getPackageName());
    activity = Robolectric.buildActivity(LineFollower.class).setup().get();
    // onCreate's background work must finish before the tests assert on the starting state.
    waitForTasks();
  }

  @After
  public void tearDown() {
    // Each test builds its own server in setUp, so each one is stopped here.
    server.stop();
  }

  /** Background work runs in order on the one TaskExecutor thread; then the UI thread's posts. */
  private static void waitForTasks() throws InterruptedException {
    CountDownLatch latch = new CountDownLatch(1);
    // Queued behind every earlier task, so when this count-down runs all of them have finished,
    // given the in-order single thread.
    TaskExecutor.getInstance().execute(latch::countDown);
    // Fails the test instead of hanging if the executor does not reach the count-down within 10
    // seconds.
    assertTrue(latch.await(10, TimeUnit.SECONDS));
    // Then runs what those tasks posted to the main looper, such as adapter updates, so assertions
    // see the resulting UI.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void loadFromMenu() throws InterruptedException {
    shadowOf(activity).clickMenuItem(R.id.load_plugins);
    waitForTasks();
  }

  private View row(int position) {
    // Builds a fresh row view with no recycled view, so tests read exactly what the adapter binds
    // at that position.
    return activity.adapter.getView(position, null, activity.listView);
  }

  @Test
  public void screenShowsAnEmptyListTwoButtonsAndTheLoadMenu() {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    assertEquals(activity.adapter, activity.listView.getAdapter());
    assertEquals(0, activity.adapter.getCount());
    assertEquals("上报玩家", ((Button) activity.findViewById(R.id.report_button)).getText());
    assertEquals("清除插件缓存", ((Button) activity.findViewById(R.id.clear_button)).getText());
    assertEquals(1, menu.size());
    assertEquals("载入插件", menu.getItem(0).getTitle());
  }

  @Test
  public void menuLoadsTheAppsPluginsFromTheServer() throws Exception {
    server.addPlugin(1, "com.example.chess", "象棋", "", 3, 0, "stubs.PluginEntryFragment");
    server.addPlugin(2, "com.example.go", "围棋", "", 5, 1, "stubs.PluginEntryFragment");
    server.addPlugin(3, "com.example.other", "别的", "", 1, 0, "stubs.PluginEntryFragment");
    // Only links naming app 10387 are expected in the list: plugin 3 is linked to app 99999, so
    // three plugins give two rows.
    server.addAppPlugin(11, 10387, 1, 0);
    server.addAppPlugin(12, 10387, 2, 0);
    server.addAppPlugin(13, 99999, 3, 0);
    loadFromMenu();

    assertEquals(2, activity.adapter.getCount());
    assertEquals("象棋", ((TextView) row(0).findViewById(R.id.plugin_title)).getText());
    // The version text is "Version:" followed by the 3 given to addPlugin for the chess plugin.
    assertEquals("Version:3", ((TextView) row(0).findViewById(R.id.plugin_version)).getText());
    assertEquals("围棋", ((TextView) row(1).findViewById(R.id.plugin_title)).getText());
    // the app's id is kept for the player reports
    assertEquals("10387", apps.findByPackageName(activity.getPackageName()).getAppId());
  }

  @Test
  public void rowClickInstallsAndOpensThePlugin() throws Exception {
    server.addPlugin(4, "com.example.cards", "纸牌", "", 2, 0, "stubs.PluginEntryFragment");
    server.addAppPlugin(14, 10387, 4, 0);
    loadFromMenu();
    // The click goes to the row's plugin_container view, not to the row itself.
    row(0).findViewById(R.id.plugin_container).performClick();
    // The install runs in the background, and the container is started after it, so both must be
    // waited for.
    waitForTasks();

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    // The install is expected to have saved the plugin record under id "4".
    PluginInfo plugin = DatabaseManager.getInstance(activity).getPluginDao().findById("4");
    assertEquals("com.example.cards", plugin.getPackageName());

    // The started intent is opened as it is, so the container must get everything it needs from
    // the extras the row click put in.
    MainActivity container = Robolectric.buildActivity(MainActivity.class, started).setup().get();
    View page = container.getFragmentManager().findFragmentById(android.R.id.primary).getView();
    // The test expects the entry fragment's view to be a TextView showing the plugin's package
    // name, which proves the right plugin was loaded.
    assertEquals("com.example.cards", ((TextView) page).getText());
  }

  @Test
  public void reportPlayerReportsOnceTheAppIdIsKnownAndAlwaysBroadcasts() throws Exception {
    // onCreate reported "123456" before the app's id was known: only the broadcast went out
    assertTrue(server.reports.isEmpty());
    // get(0) is the first broadcast, the one sent from onCreate.
    Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
    assertEquals("123456", broadcast.getStringExtra("playerid"));
    assertEquals(activity.getPackageName(), broadcast.getStringExtra("pkg"));

    // Loading stores app id 10387, so the reports that follow can go to the server.
    loadFromMenu();
    // Reports the activity's own player, expected below as 66666.
    activity.findViewById(R.id.report_button).performClick();
    PluginLauncher.launch(activity, "777");
    // Both reports are sent in the background and are waited for together.
    waitForTasks();

    // Reports arrive in call order: the button's first, then the launcher's.
    assertEquals(2, server.reports.size());
    Map<String, String> report = server.reports.get(0);
    assertEquals("66666", report.get("player_id"));
    assertEquals("10387", report.get("app_id"));
    assertEquals(activity.getPackageName(), report.get("pkg"));
    assertEquals("777", server.reports.get(1).get("player_id"));
    List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
    // The launcher's broadcast is the latest one sent.
    assertEquals("777", broadcasts.get(broadcasts.size() - 1).getStringExtra("playerid"));
  }

  @Test
  public void clearButtonDeletesTheDownloadedPlugins() throws Exception {
    // Four bytes are served as dice.apk; the returned url goes into plugin 5, so the row click
    // downloads it.
    String url = server.addFile("dice.apk", new byte[] {'P', 'K', 3, 4});
    server.addPlugin(5, "com.example.dice", "骰子", url, 1, 0, "com.example.dice.Entry");
    server.addAppPlugin(15, 10387, 5, 0);
    loadFromMenu();
    row(0).findViewById(R.id.plugin_container).performClick();
    waitForTasks();
    File apk = new File(activity.getFilesDir(), "repo/dice.apk");
    // A length of 4 shows the whole file was written under the files dir's repo folder.
    assertEquals(4, apk.length());

    activity.findViewById(R.id.clear_button).performClick();
    // There is no waitForTasks here: the deletion is expected to be done by the time the click
    // returns.
    assertFalse(apk.exists());
  }

  @Test
  public void listStaysEmptyWithoutPluginsAndShowsAStatusRowForUnknownOnes() throws Exception {
    // With no app-plugin links at all, the list is empty and no status row is shown.
    loadFromMenu();
    assertEquals(0, activity.adapter.getCount());

    // assigned, but the server has no such plugin: one status row instead of the list
    server.addAppPlugin(16, 10387, 404, 0);
    loadFromMenu();
    assertEquals(1, activity.adapter.getCount());
    // The status row comes from the same row view, with its plugin container hidden and the status
    // view shown.
    assertEquals(View.GONE, row(0).findViewById(R.id.plugin_container).getVisibility());
    assertEquals(View.VISIBLE, row(0).findViewById(R.id.plugin_status).getVisibility());
  }
}
