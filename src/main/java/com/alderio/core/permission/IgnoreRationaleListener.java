/*
 * Negative-button handler for the rationale dialog. It gives up on the permission and fetches the
 * uuid at once, using the request and callback that init saved on the owning handler, so init must
 * already have run.
 */
package com.alderio.core.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alderio.core.UuidManagerImpl;
import com.alderio.sdk.core.common.OnDialogClickListener;

final class IgnoreRationaleListener
    implements OnDialogClickListener {
  private Context context;
  private StoragePermissionHandler owner;

  IgnoreRationaleListener(StoragePermissionHandler owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog) {
    // 忽略提示对话框时继续流程
    UuidManagerImpl.getInstance().startUuidGet(this.context, owner.uuidInfo, owner.callback);
  }
}
