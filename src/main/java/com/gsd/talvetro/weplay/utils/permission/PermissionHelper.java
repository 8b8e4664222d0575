/*
 * Wraps a context and asks ContextCompat about a runtime permission; any answer other than
 * PERMISSION_GRANTED, such as denied, gives false.
 */
package com.gsd.talvetro.weplay.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Whether the app holds a permission. */
public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
