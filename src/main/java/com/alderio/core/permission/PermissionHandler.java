/*
 * Contract for the permission step of a uuid request. init saves the request and callback and
 * returns the handler for chaining; the request follows, and the host forwards its result back.
 */
package com.alderio.core.permission;

import android.content.Context;

import com.alderio.core.UuidCallback;
import com.alderio.sdk.core.common.UuidInfo;

public interface PermissionHandler {

  PermissionHandler init(Context context, UuidInfo uuidInfo, UuidCallback callback);

  void requestStoragePermission(Context context);

  void onRequestPermissionsResult(Context context,int requestCode,
      String[] permissions, int[] grantResults);
}
