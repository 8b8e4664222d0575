/*
 * Static helpers for runtime permissions. requestPermissions calls Activity.requestPermissions
 * directly, which exists only from API 23. hasStoragePermissions needs both the write and the read
 * external storage grants.
 */
package com.alderio.core.permission;

import android.app.Activity;
import android.content.Context;

/**
 * 权限相关的工具类
 *
 */
public class PermissionUtils {

  private static final String TAG = "a";

  public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
    activity.requestPermissions(permissions, requestCode);
  }

  public static boolean hasStoragePermissions(Context context) {
    return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") &&
        hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
  }

  public static boolean hasPermission(Context context, String permission) {
    // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as not held.
    return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
  }
}
