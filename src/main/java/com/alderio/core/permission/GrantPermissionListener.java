/*
 * Positive-button handler for the rationale dialog. It asks the system for storage permission
 * again through its owner, then closes the dialog. The answer arrives at the owner's
 * onRequestPermissionsResult.
 */
package com.alderio.core.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alderio.sdk.core.common.OnDialogClickListener;

final class GrantPermissionListener
    implements OnDialogClickListener {
  private Context context;
  private StoragePermissionHandler owner;

  GrantPermissionListener(StoragePermissionHandler owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog) {
    // 立即授权时请求权限
    owner.requestStoragePermission(this.context);
    dialog.dismiss();
  }
}
