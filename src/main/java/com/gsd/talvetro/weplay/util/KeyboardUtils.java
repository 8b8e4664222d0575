/*
 * Soft keyboard helpers. Hiding works through a view's window token, and the action-key setter
 * walks a screen's whole view tree.
 */
package com.gsd.talvetro.weplay.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard. */
public class KeyboardUtils {
    public static void hideSoftInput(Activity activity) {
        // With no focused view there is no window to hide the keyboard from, so nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(focus);
        }
    }

    public static void hideSoftInput(View view) {
        // Any view attached to the window serves here, because its window token names the window
        // the keyboard belongs to.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context) {
        // Contexts that are not activities are ignored.
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void setInputMode(Activity activity, int mode) {
        // mode is a WindowManager.LayoutParams SOFT_INPUT_* value.
        activity.getWindow().setSoftInputMode(mode);
    }

    /** The keyboard's action key (an EditorInfo IME_ACTION_*) on the screen's text fields. */
    public static void setImeAction(Activity activity, int action) {
        setImeAction(activity.getWindow().getDecorView(), action);
    }

    /**
     * Walks the tree depth-first, so only the text fields present now change, not ones added
     * later.
     */
    private static void setImeAction(View view, int action) {
        if (view instanceof EditText) {
            ((EditText) view).setImeOptions(action);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setImeAction(group.getChildAt(i), action);
            }
        }
    }
}
