/*
 * Checks each permission. When all are granted, the callback hears at once. Otherwise the callback
 * is held and the system dialog is asked for with a fixed request code. The activity must pass its
 * result here, and the held callback then gets the dialog's results and is cleared. A second
 * request made before the answer replaces the held callback.
 */
package com.gsd.talvetro.weplay.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: asks for those not yet granted; the activity hands the answer on through
 * {@link #onRequestPermissionsResult}, and the callback gets each permission's result.
 */
public class PermissionManager {
    /**
     * Lets onRequestPermissionsResult skip the results of other requests.
     */
    private static final int REQUEST_CODE = 0x5e;
    private static final PermissionManager INSTANCE = new PermissionManager();
    private PermissionCallback pending;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Holds the check results, which are reported only when every permission is granted.
        Bundle granted = new Bundle();
        boolean all = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            granted.putInt(permission, result);
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            callback.onResult(granted);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with another code, or arriving with no held callback, are ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Pairs names with results by index, dropping the extra entries of the longer array. A
        // cancelled dialog can give empty arrays, and then the bundle is empty.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            bundle.putInt(permissions[i], grantResults[i]);
        }
        PermissionCallback callback = pending;
        // Cleared before the call, so the callback may start a new request.
        pending = null;
        callback.onResult(bundle);
    }
}
