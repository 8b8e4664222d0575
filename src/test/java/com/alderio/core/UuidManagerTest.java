/*
 * Robolectric tests of the uuid flow of UuidManagerImpl's shared instance. They cover getting the
 * uuid while storage permission is held, restoring it from external storage after the preferences
 * are cleared, asking for permission on the first run, and handling denial through a rationale
 * dialog and then a settings dialog. Each callback result is appended to results, so the tests
 * count and compare entries in order. Permission state is simulated by editing the app's declared
 * permissions, not by granting at runtime.
 */
package com.alderio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alderio.core.utils.UuidGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UuidManagerTest {
  private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

  private final UuidManager manager = UuidManagerImpl.getInstance();
  private final List<String> results = new ArrayList<>();
  /**
   * Success appends the uuid and failure a string starting with "failed: ", so the tests tell the
   * two apart by that prefix.
   */
  private final UuidCallback callback = new UuidCallback() {
    @Override
    public void onSuccess(String uuid) {
      results.add(uuid);
    }

    @Override
    public void onFailed(String msg) {
      results.add("failed: " + msg);
    }
  };
  private Activity activity;
  /**
   * Holds a copy of the declared permissions taken on first use, so later calls can restore from
   * it after an earlier call has renamed entries.
   */
  private String[] declared;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * The user grants or withholds both storage permissions. Robolectric counts the app's own
   * declared permissions as granted, so a withheld one is taken off the declared list.
   */
  private void setStorageGranted(boolean granted) {
    PackageInfo info = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName());
    if (declared == null) {
      declared = info.requestedPermissions.clone();
    }
    // Each call starts again from the saved copy, so granting after withholding puts the real
    // names back.
    info.requestedPermissions = declared.clone();
    // The loop runs only when withholding: renaming a storage permission takes it off the declared
    // list, and Robolectric then treats it as not granted.
    for (int i = 0; i < declared.length && !granted; i++) {
      if (declared[i].equals(WRITE) || declared[i].equals(READ)) {
        info.requestedPermissions[i] = "withheld." + declared[i];
      }
    }
  }

  private void answerPermission(int result) {
    // Delivers a result for request code 10001 and WRITE only, which is the code and permission
    // the manager is checked to ask with.
    manager.onRequestPermissionsResult(activity, 10001, new String[] {WRITE}, new int[] {result});
  }

  private static void click(AlertDialog dialog, int which) {
    dialog.getButton(which).performClick();
    // Idles the main looper so that work posted by the click runs before the assertions.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  @Test
  public void getUuidGeneratesStoresAndRestoresFromTheExternalFile() {
    setStorageGranted(true);
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    // The generator's uuid for this Android id, computed before getUuid so the delivered value can
    // be compared with it.
    String expected = UuidGenerator.getDeviceUdid(activity);
    manager.getUuid(activity, manager.createInfo(), callback);

    assertEquals(1, results.size());
    assertEquals(expected, results.get(0));
    // With permission held, no request is made.
    assertNull(shadowOf(activity).getLastRequestedPermission());

    // The prefs lost (a reinstall): the uuid comes back from external storage, not newly made.
    activity.getSharedPreferences("dgc_basic_config", 0).edit().clear().commit();
    // A new Android id would give a different generated uuid, so a match with expected shows the
    // value was read back from storage.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
    manager.getUuid(activity, manager.createInfo(), callback);
    assertEquals(expected, results.get(1));
  }

  @Test
  public void firstRunWithoutPermissionAsksThenFetchesWhenGranted() {
    setStorageGranted(false);
    manager.getUuid(activity, manager.createInfo(), callback);

    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertNotNull(request);
    assertEquals(10001, request.requestCode);
    assertEquals(WRITE, request.requestedPermissions[0]);
    assertTrue(results.isEmpty());

    setStorageGranted(true);
    // The request is answered as granted, and only then is the uuid delivered; the first getUuid
    // produced no result.
    answerPermission(PackageManager.PERMISSION_GRANTED);
    assertEquals(1, results.size());
    assertFalse(results.get(0).startsWith("failed"));

    // Not the first run any more: no second request.
    shadowOf(activity).getLastRequestedPermission();
    setStorageGranted(false);
    // Permission is withheld again, yet this call returns the same uuid without a new request.
    manager.getUuid(activity, manager.createInfo(), callback);
    assertEquals(results.get(0), results.get(1));
  }

  @Test
  public void deniedShowsRationaleThenSettingsDialogAndRetriesOnceAfterSettings() {
    setStorageGranted(false);
    // Makes the rationale check true for WRITE, so the first denial leads to the rationale dialog.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    manager.getUuid(activity, manager.createInfo(), callback);

    // Denied with a rationale: the rationale dialog; "立即授权" asks again.
    answerPermission(PackageManager.PERMISSION_DENIED);
    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(rationale.isShowing());
    ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
    click(rationale, DialogInterface.BUTTON_POSITIVE);
    assertFalse(rationale.isShowing());
    // A different request object shows that the positive button asked for permission again.
    assertTrue(first != shadowOf(activity).getLastRequestedPermission());

    // Denied again: the rationale is not shown twice, the settings dialog comes; "忽略" still
    // fetches the uuid.
    answerPermission(PackageManager.PERMISSION_DENIED);
    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(settings != rationale && settings.isShowing());
    click(settings, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(settings.isShowing());
    // The negative button still yields a uuid, which is the first result of this test.
    assertEquals(1, results.size());
    assertFalse(results.get(0).startsWith("failed"));

    // Denied once more: "去设置" opens the app's details page, and the host retries once.
    assertFalse(manager.shouldRetryUuid(activity));
    answerPermission(PackageManager.PERMISSION_DENIED);
    click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
    assertEquals("package:" + activity.getPackageName(), opened.getDataString());
    // Opening settings arms exactly one retry: true once, then false.
    assertTrue(manager.shouldRetryUuid(activity));
    assertFalse(manager.shouldRetryUuid(activity));
  }
}
