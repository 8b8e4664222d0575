package com.gsd.talvetro.weplay.util.permission;

import android.os.Bundle;

/** The result of a permission request: each permission's name mapped to its grant result. */
public interface PermissionCallback {
    void onResult(Bundle bundle);
}
