/*
 * Contract for getting a uuid. Callers create a UuidInfo, request the uuid with a callback, and
 * pass permission results back so that a paused request can go on.
 */
package com.alderio.core;

import android.content.Context;

import com.alderio.sdk.core.common.UuidInfo;

/**
 * Uuid管理类，用于轻SDK对外提供uuid获取的方法
 */
public interface UuidManager {

  UuidInfo createInfo();

  void onRequestPermissionsResult(Context context,int requestCode,
      String[] permissions, int[] grantResults);

  /**
   * 调用获取uuid方法
   */
  void getUuid(Context context, UuidInfo uuidInfo, UuidCallback callback);

  boolean shouldRetryUuid(Context context);

  void startUuidGet(Context context, UuidInfo uuidInfo,
      UuidCallback callback);
}
