/*
 * Base class for the login dialogs. It applies a theme looked up by name, keeps the host Activity
 * and a ResourceTools instance for resolving resources by name, makes the dialog non-cancelable,
 * and registers each instance with UnifyLoginDialogManger. Subclasses call setLayoutByName and
 * then findViewAndsetOnClickListener to build their views.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.tools.ResourceTools;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

public class BaseDialog extends Dialog {
    public Activity activity;
    public ResourceTools resourceTools;
    public EditText editText;

    public BaseDialog(Context context) {
        // The theme is looked up by name in the host package at runtime; getIdentifier returns 0
        // if no such style exists.
        super(context, context.getResources().getIdentifier("unifylogin_DialogTheme", "style", context.getPackageName()));
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        resourceTools = ResourceTools.getInstances(context);
        // The back key does not close the dialog, so it closes only through explicit dismiss
        // calls.
        setCancelable(false);
        // Every instance is registered so that UnifyLoginDialogManger.closeAlldialog can close
        // them all together.
        UnifyLoginDialogManger.addDialog(this);
    }

    /**
     * Resolves the id by name and returns null if the view is not in this dialog's layout. The
     * listener is attached only when both the view and the listener are non-null.
     */
    public View findViewAndsetOnClickListener(String idName, View.OnClickListener listener){
        int id = resourceTools.getid(idName);
        final View view = findViewById(id);
        if (listener != null && view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    //按下时隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // The keyboard is hidden only in subclasses that assign editText, and the event still
            // goes to Dialog afterwards.
            if(editText!=null){
                InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager.isActive())
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setLayoutByName(String layoutNamePortrait, String layoutNameLandscape) {
        if (!isLandscape()) {
            setContentView(resourceTools.getLayout(layoutNamePortrait));
        } else {
            setContentView(resourceTools.getLayout(layoutNameLandscape));
        }
    }

    public boolean isLandscape() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        final int o = activity.getResources().getConfiguration().orientation;
        switch (o) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;

            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    protected void showText(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

}
