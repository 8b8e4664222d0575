package com.alderio.sdk.core.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alderio.core.UuidCallback;
import com.alderio.core.permission.PermissionUtils;
import com.alderio.core.utils.Md5Util;
import com.alderio.core.utils.PrefsHelper;
import com.alderio.core.utils.UuidGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * uuid获取的公共流程：校验请求，交给子类处理权限，再读取或生成uuid。
 * uuid依次取自本地配置、外部存储文件（卸载重装后仍在），都没有时由UuidGenerator生成，
 * 然后写回两处。
 */
public abstract class BaseUuidManager {
  protected final String TAG = "UuidManager";
  private static final String KEY_UUID = "uuid";

  protected abstract void handleUuidRequest(Context context, UuidInfo uuidInfo, UuidCallback callback);

  public void requestUuid(Context context, UuidInfo uuidInfo, UuidCallback callback) {
    if (callback == null) {
      Log.e(TAG, "callback is null");
      return;
    }
    if (context == null || uuidInfo == null) {
      callback.onFailed("context or uuidInfo is null");
      return;
    }
    handleUuidRequest(context, uuidInfo, callback);
  }

  protected void fetchUuid(Context context, UuidInfo uuidInfo, UuidCallback callback) {
    try {
      String uuid = PrefsHelper.getString(context, KEY_UUID, "");
      if (Md5Util.isEmpty(uuid)) {
        uuid = readExternalUuid(context);
      }
      if (Md5Util.isEmpty(uuid)) {
        uuid = UuidGenerator.getDeviceUdid(context);
      }
      PrefsHelper.putString(context, KEY_UUID, uuid);
      writeExternalUuid(context, uuid);
      callback.onSuccess(uuid);
    } catch (RuntimeException e) {
      Log.e(TAG, "fetchUuid failed", e);
      callback.onFailed(String.valueOf(e.getMessage()));
    }
  }

  // 外部存储中的uuid文件，文件名为包名的md5
  private static File externalUuidFile(Context context) {
    File dir = new File(Environment.getExternalStorageDirectory(), ".dgc");
    return new File(dir, Md5Util.md5(context.getPackageName()));
  }

  private String readExternalUuid(Context context) {
    File file = externalUuidFile(context);
    if (!PermissionUtils.hasStoragePermissions(context) || !file.isFile()) {
      return null;
    }
    try (FileInputStream in = new FileInputStream(file)) {
      byte[] data = new byte[(int) file.length()];
      int read = in.read(data);
      return read > 0 ? new String(data, 0, read, "UTF-8").trim() : null;
    } catch (IOException e) {
      Log.w(TAG, "read uuid file failed", e);
      return null;
    }
  }

  private void writeExternalUuid(Context context, String uuid) {
    File file = externalUuidFile(context);
    if (!PermissionUtils.hasStoragePermissions(context)
        || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
      return;
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(uuid.getBytes("UTF-8"));
    } catch (IOException e) {
      Log.w(TAG, "write uuid file failed", e);
    }
  }
}
