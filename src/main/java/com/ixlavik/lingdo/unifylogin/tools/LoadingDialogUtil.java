/*
 * Keeps one non-cancelable progress dialog for the whole process: showing a new bar first closes
 * the previous one, so at most one is referenced at a time.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading bar the login flows show while a request runs.
 */
public class LoadingDialogUtil {
    private static final LoadingDialogUtil instance = new LoadingDialogUtil();
    private ProgressDialog loadingBar;

    public static LoadingDialogUtil getInstance() {
        return instance;
    }

    public void showLoadingBar(Activity activity) {
        closeLoadingBar();
        // The old bar is closed before this check, so a call with a null or finishing activity
        // still hides any bar on screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingBar = new ProgressDialog(activity);
        loadingBar.setCancelable(false);
        loadingBar.show();
    }

    public void closeLoadingBar() {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
        loadingBar = null;
    }
}
