/*
 * Shows short toasts through the application context, so they need no activity but do need
 * AppContext set up first.
 */
package com.gsd.talvetro.weplay.util;

import android.widget.Toast;

/** Short toasts on the application context. */
public class ToastUtil {
    public static void show(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        // Resolves the string id in the app's resources first.
        show(AppContext.getContext().getString(resId));
    }
}
