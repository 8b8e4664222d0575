/*
 * Checks the MainActivity plugin container and PluginHost's wzapp link routing, with plugins
 * either passed whole in the _plugin extra or saved through the PluginDao and found by pid or pkg.
 * A successful load shows the entry fragment's view in android.R.id.primary; a failure shows a
 * TextView with a numbered reason. Links resolve to PortraitActivity or LandActivity by the
 * plugin's orientation, or to a stored shortcut. Shortcut rows go straight into the shortcut table
 * through BaseDao's private database field, read by reflection.
 */
package com.zennenex.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenex.plugin.db.BaseDao;
import com.zennenex.plugin.db.DatabaseManager;
import com.zennenex.plugin.db.PluginDao;
import com.zennenex.plugin.model.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The entry class name used wherever loading is meant to succeed.
   */
  private static final String ENTRY = "stubs.PluginEntryFragment";

  private Application app;
  private PluginDao plugins;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    plugins = DatabaseManager.getInstance(app).getPluginDao();
  }

  private static PluginInfo plugin(int id, String pkg, String url, int orientation, String entry,
      int actionBarMode) {
    // The arguments follow the constructor's order; title, version 1 and "lib" are fixed, and the
    // caller gives id, package, url, orientation, entry and action bar mode.
    return new PluginInfo(id, pkg, "title", url, 1, orientation, entry, "lib", actionBarMode);
  }

  private static MainActivity open(Intent intent) {
    // setup() runs the activity through create, start and resume, so the entry or error view is in
    // place when this returns.
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  private Intent container() {
    return new Intent(app, MainActivity.class);
  }

  /** What the container shows: the entry's view, or its error text. */
  private static String page(MainActivity activity) {
    // The first child is read as a TextView in both cases, because the test entry's view and the
    // error text are both TextViews.
    ViewGroup primary = (ViewGroup) activity.findViewById(android.R.id.primary);
    return ((TextView) primary.getChildAt(0)).getText().toString();
  }

  @Test
  public void containerLoadsTheEntryOfAPluginGivenByItselfPidOrPkg() {
    MainActivity byPlugin = open(container().putExtra("_plugin", plugin(21, "p.given", "", 0, ENTRY, 1)));
    assertEquals("p.given", page(byPlugin));
    // The fragment's arguments carry apkPath as the files dir's repo folder, with a trailing
    // slash.
    assertEquals(app.getFilesDir() + "/repo/", byPlugin.fragment.getArguments().getString("apkPath"));
    // actionBarMode 1 shows the action bar; the stored plugin below uses 0 and hides it.
    assertTrue(byPlugin.getActionBar().isShowing());

    // Saved first, so that the pid and pkg lookups below find it.
    plugins.save(plugin(22, "p.stored", "", 0, ENTRY, 0));
    MainActivity byPid = open(container().putExtra("pid", 22));
    assertEquals("p.stored", page(byPid));
    assertFalse(byPid.getActionBar().isShowing());
    assertEquals("p.stored", page(open(container().putExtra("pkg", "p.stored"))));
  }

  @Test
  public void containerShowsWhyItCannotLoad() {
    // Reason codes: #201 for no plugin with that pid or pkg, #202 for a plugin with no entry, #210
    // for an APK url, #211 for an entry class that cannot be loaded.
    assertEquals("无法载入页面 #201", page(open(container().putExtra("pid", 9999))));
    assertEquals("无法载入页面 #201", page(open(container().putExtra("pkg", "p.unknown"))));
    assertEquals("无法载入页面 #202",
        page(open(container().putExtra("_plugin", plugin(23, "p.noentry", "", 0, "", 0)))));
    // an APK that is not in the repo
    assertEquals("无法载入页面 #210", page(open(container().putExtra("_plugin",
        plugin(24, "p.apk", "p.apk", 0, ENTRY, 0)))));
    // Only the prefix is fixed; the detail after the newline is not checked.
    assertTrue(page(open(container().putExtra("_plugin",
        plugin(25, "p.gone", "", 0, "p.gone.Entry", 0)))).startsWith("无法载入页面 #211\n"));
  }

  @Test
  public void wzappIntentsGoToTheContainerOfTheirOrientationOrToAStoredShortcut() throws Exception {
    PluginInfo portrait = plugin(26, "p.portrait", "", 0, ENTRY, 0);
    // Orientation 0 here is expected to route links to PortraitActivity, and orientation 1 below
    // to LandActivity.
    MainActivity activity = open(container().putExtra("_plugin", portrait));

    // a plain startActivity from a plugin page: the page's own plugin, its entry
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://detail")));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PortraitActivity.class.getName(), started.getComponent().getClassName());
    // The link names no plugin, so the current page's plugin (26) and its entry are filled in.
    assertEquals(26, ((PluginInfo) started.getSerializableExtra("_plugin")).getId());
    assertEquals(ENTRY, started.getStringExtra("_entry"));
    // the same link from the plugin's own Fragment
    activity.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://detail")));
    assertEquals(PortraitActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // another plugin by package, with an entry of its own
    plugins.save(plugin(27, "p.land", "", 1, ENTRY, 0));
    // Explicit pkg and _entry extras override the current page: plugin 27 comes from the DAO, and
    // the entry is p.land.Other.
    Intent land = new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://Game"))
        .putExtra("pkg", "p.land").putExtra("_entry", "p.land.Other");
    // Called directly on the host singleton, resolveIntent returns the intent that would be
    // started instead of starting it.
    started = PluginHost.getInstance().resolveIntent(land);
    assertEquals(LandActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(27, ((PluginInfo) started.getSerializableExtra("_plugin")).getId());
    assertEquals("p.land.Other", started.getStringExtra("_entry"));

    // a plugin with a shortcut opens the shortcut's activity in a new task
    ContentValues shortcut = new ContentValues();
    // pid 27 ties the shortcut to p.land, the plugin saved above.
    shortcut.put("pid", 27);
    shortcut.put("activity", "com.zennenex.plugin.LineFollower");
    // Written straight into the shortcut table through the handle taken by reflection, so the
    // column names must match the table.
    database().insert("shortcut", null, shortcut);
    // The same pkg as before now yields the shortcut's activity instead of LandActivity, so a
    // shortcut takes priority over orientation routing.
    started = PluginHost.getInstance().resolveIntent(new Intent(Intent.ACTION_VIEW,
        Uri.parse("wzapp://game")).putExtra("pkg", "p.land"));
    assertEquals("com.zennenex.plugin.LineFollower", started.getComponent().getClassName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void aWzappLinkToNoKnownPluginStartsNothing() {
    // from a container that could not load its plugin, a link to a package with no plugin
    MainActivity failed = open(container().putExtra("pkg", "p.unknown"));
    failed.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://game")).putExtra("pkg", "p.unknown"));
    // Null means the link was dropped rather than started; the failed container has no plugin of
    // its own to fall back on.
    assertNull(shadowOf(failed).getNextStartedActivity());
    // a link with no extras at all names no plugin either
    assertNull(PluginHost.getInstance().resolveIntent(
        new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://game"))));
  }

  private SQLiteDatabase database() throws Exception {
    // BaseDao keeps its SQLiteDatabase in a private field named database.
    Field field = BaseDao.class.getDeclaredField("database");
    field.setAccessible(true);
    // The shortcut DAO is used only to reach that database handle.
    return (SQLiteDatabase) field.get(DatabaseManager.getInstance(app).getShortcutDao());
  }
}
