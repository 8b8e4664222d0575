/*
 * Positive-button handler for the settings dialog. It sets the retry flag and then opens this
 * app's system settings page, where storage permission can be granted by hand. shouldRetryUuid
 * later reports that flag once.
 */
package com.alderio.core.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alderio.sdk.core.common.OnDialogClickListener;
import com.alderio.core.utils.PrefsHelper;

final class OpenSettingsListener
    implements OnDialogClickListener {
  private Context context;
  private StoragePermissionHandler owner;

  OpenSettingsListener(StoragePermissionHandler owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog) {
    PrefsHelper.putBoolean(context, "again_get_uuid", true);
    owner.openAppSettings(this.context);
    dialog.dismiss();
  }
}
