/*
 * Lazily created singleton that decides, for each request, whether to ask for storage permission
 * before fetching the uuid. getUuid hands off to the inherited requestUuid. The overridden
 * handleUuidRequest either sends the request through StoragePermissionHandler or goes straight to
 * fetchUuid. The host must forward permission results through onRequestPermissionsResult so a
 * paused request resumes. Two values kept in preferences carry state across runs: a first-run flag
 * and a one-shot retry flag.
 */
package com.alderio.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alderio.sdk.core.common.BaseUuidManager;
import com.alderio.sdk.core.common.UuidInfo;
import com.alderio.core.permission.PermissionUtils;
import com.alderio.core.permission.StoragePermissionHandler;
import com.alderio.core.utils.PrefsHelper;

/**
 * Uuid管理类，用于轻SDK对外提供uuid获取的方法
 */
public class UuidManagerImpl extends BaseUuidManager
    implements UuidManager {
  private static UuidManagerImpl instance;

  public static UuidManager getInstance() {
    // Creation happens under the class lock, so concurrent first calls end up sharing one
    // instance.
    synchronized (UuidManagerImpl.class) {
      if (instance == null) {
        instance = new UuidManagerImpl();
      }
    }

    return instance;
  }

  public UuidInfo createInfo() {
    return new UuidInfo();
  }

  public void onRequestPermissionsResult(
      Context context, int requestCode,
      String[] permissions, int[] grantResults) {
    // Runtime permission results exist only from API 23 (M), so earlier versions drop them here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StoragePermissionHandler.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
  }

  // 首次运行且缺少存储权限时先申请权限，否则直接获取
  @Override
  protected void handleUuidRequest(Context context, UuidInfo requestInfo,
      UuidCallback callback) {
    boolean isFirstRuning = PrefsHelper.getBoolean(context, "app_first_runing", true);
    // The flag defaults to true and is cleared at once, so only the first request ever takes the
    // permission path. Later requests read false even while the permission is still missing.
    PrefsHelper.putBoolean(context, "app_first_runing", false);
    // All three must hold: API 23 or higher, storage permission missing, and first run. Otherwise
    // the fetch goes ahead without asking.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !PermissionUtils.hasStoragePermissions(context) &&
        isFirstRuning) {
      applyUuid(context, requestInfo, callback);
    } else {
      startUuidGet(context, requestInfo, callback);
    }
  }

  /**
   * 调用获取uuid方法
   */
  public void getUuid(Context context, UuidInfo uuidInfo, UuidCallback callback) {
    requestUuid(context, uuidInfo, callback);
  }

  public boolean shouldRetryUuid(Context context) {
    // OpenSettingsListener sets this flag. Reading true clears it, so the next call returns false
    // until the flag is set again.
    boolean canRetry = PrefsHelper.getBoolean(context, "again_get_uuid", false);
    if (canRetry) {
      PrefsHelper.putBoolean(context, "again_get_uuid", false);
      return true;
    } else {
      return false;
    }
  }

  // 开始获取标识符
  public void startUuidGet(Context context, UuidInfo uuidInfo,
      UuidCallback callback) {
    Log.i(TAG, "UuidGetManager_start");
    context.getApplicationContext();
    fetchUuid(context, uuidInfo, callback);
  }

  // 申请存储权限
  public void applyUuid(final Context context,
      final UuidInfo uuidInfo, final UuidCallback callback) {
    Log.i(TAG, "UuidGetManager_apply");
    context.getApplicationContext();
    // init saves the request and callback on the shared handler before asking, so the permission
    // result can resume this request. A later init replaces them.
    StoragePermissionHandler.getInstance().init(context, uuidInfo, callback).requestStoragePermission(context);
  }
}
