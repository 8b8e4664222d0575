/*
 * Singleton that runs the storage permission step of a uuid request and resumes the request once
 * the user decides. init stores the request and callback in package-visible fields that the dialog
 * listeners read. The write permission is requested with code 10001, and the host must forward the
 * result. A grant fetches the uuid at once. The first denial for which the system still allows an
 * explanation shows a rationale dialog; any other denial shows a settings dialog. Each dialog
 * button either asks again, opens settings, or fetches without the permission.
 */
package com.alderio.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.alderio.core.UuidCallback;
import com.alderio.core.UuidManagerImpl;
import com.alderio.sdk.core.common.PromptDialog;
import com.alderio.sdk.core.common.UuidInfo;

public class StoragePermissionHandler implements PermissionHandler {
  private static StoragePermissionHandler instance;
  private final String TAG = StoragePermissionHandler.class.getSimpleName();
  /**
   * Set by init and read by the listeners. A newer init replaces these fields, so only the latest
   * request is resumed.
   */
  UuidInfo uuidInfo;
  UuidCallback callback;
  /**
   * Set to false before the first rationale dialog and never reset, so that dialog shows at most
   * once for this instance.
   */
  private boolean canShowRationale = true;

  public static PermissionHandler getInstance() {
    synchronized (StoragePermissionHandler.class) {
      if (instance == null) {
        instance = new StoragePermissionHandler();
      }
    }

    return instance;
  }

  @Override
  public PermissionHandler init(Context context, UuidInfo uuidInfo, UuidCallback callback){
    this.uuidInfo = uuidInfo;
    this.callback = callback;
    return this;
  }

  @Override
  public void requestStoragePermission(Context context){
    // The context must be an Activity, and that Activity must pass the result back. Only the write
    // permission is requested.
    PermissionUtils.requestPermissions((Activity) context, 10001, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  private void showRationaleDialog(final Context context) {
    new PromptDialog(context).withTitle("开启存储空间权限").withMessage("允许应用存储数据有助于找回因卸载应用丢失的游戏进度。")
        .withPositiveButton("立即授权", new GrantPermissionListener(this, context)).withNegativeButton("忽略",
            new IgnoreRationaleListener(this, context)).withCancelable(false).show();
  }

  private void showSettingsDialog(final Context context) {
    new PromptDialog(context).withTitle("开启存储空间权限").withMessage("允许应用存储数据有助于找回因卸载应用丢失的游戏进度。请在应用信息中找到权限选项并开启存储权限。").withPositiveButton("去设置",
        new OpenSettingsListener(this, context)).withNegativeButton("忽略",
        new IgnoreSettingsListener(this, context)).withCancelable(false).show();
  }

  final void openAppSettings(Context context) {
    // Targets this package's own details page in system settings. The decision comes back later
    // through the retry flag the listener set.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    ((Activity) context).startActivityForResult(intent, 1);
  }

  @Override
  public void onRequestPermissionsResult(Context context,
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 10001: {
        // Only the first entry is checked, which is the one permission requested. An empty array
        // matches neither test and ends at the settings dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // 有了权限，可以做相应的操作
          UuidManagerImpl.getInstance().startUuidGet(context, uuidInfo, callback);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED &&
            ((Activity) context).shouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && canShowRationale) {
          // Cleared before showing, so a second denial after tapping grant goes to the settings
          // dialog even if the system would still allow a rationale.
          this.canShowRationale = false;
          showRationaleDialog(context);
        } else {
          showSettingsDialog(context);
          // 权限没有获得，给用户一个正确的回馈，比如提示或者唤起设置界面让用户手动去开启
        }
      }
    }
  }
}
