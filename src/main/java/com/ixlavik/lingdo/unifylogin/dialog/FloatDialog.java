package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixlavik.lingdo.unifylogin.tools.ResourceTools;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

/**
 * The safety prompt as a small float at the top of the game: tapping it opens SafeNotifyDialog.
 * It stays when the login dialogs close.
 */
public class FloatDialog extends Dialog {

    public FloatDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView notice = new TextView(activity);
        notice.setText(ResourceTools.getInstances(activity).getString("unifylogin_safe_notify_float"));
        notice.setPadding(24, 16, 24, 16);
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new SafeNotifyDialog(activity).show();
            }
        });
        setContentView(notice);
        getWindow().setGravity(Gravity.TOP);
        UnifyLoginDialogManger.addDialog(this);
    }
}
