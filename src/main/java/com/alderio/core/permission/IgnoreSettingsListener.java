/*
 * Negative-button handler for the settings dialog. It goes on without the permission by fetching
 * the uuid with the request and callback the owning handler saved in init.
 */
package com.alderio.core.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alderio.core.UuidManagerImpl;
import com.alderio.sdk.core.common.OnDialogClickListener;

final class IgnoreSettingsListener
    implements OnDialogClickListener {
  private Context context;
  private StoragePermissionHandler owner;

  IgnoreSettingsListener(StoragePermissionHandler owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog) {
    UuidManagerImpl.getInstance().startUuidGet(this.context, owner.uuidInfo, owner.callback);
  }
}
