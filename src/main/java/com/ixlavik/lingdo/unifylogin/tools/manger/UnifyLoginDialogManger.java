/*
 * Tracks SDK dialogs in two static collections. closeAlldialog dismisses each showing tracked
 * dialog except FloatDialog instances, then clears the whole list, including the skipped ones.
 * orderFloatDialog queues BaseDialogs so they show one at a time, and each dismissal removes the
 * head and shows the next.
 */
package com.ixlavik.lingdo.unifylogin.tools.manger;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ixlavik.lingdo.unifylogin.dialog.BaseDialog;
import com.ixlavik.lingdo.unifylogin.dialog.FloatDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UnifyLoginDialogManger {

    private static List<Dialog> dialogList = new ArrayList<>();

    private static Queue<BaseDialog> orderdialogQueuet = new LinkedList<>();

    /**
     * 添加sdk所展示的dialog
     */
    public static void addDialog(Dialog dialog) {
        dialogList.add(dialog);
    }

    /**
     * 移除sdk所展示的dialog
     */
    public static void removeDialog(Dialog dialog) {
        dialogList.remove(dialog);
    }

    /**
     * 关闭所有未完成Dialog
     */
    public static void closeAlldialog() {
        for (Dialog dialog : dialogList) {
            /**
             * 悬浮窗跳过，其余正在显示的dialog调用dismiss方法关闭。
             */
            if (dialog instanceof FloatDialog) {
                continue;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogList.clear();
    }

    public static void orderFloatDialog(BaseDialog baseDialog) {

        orderdialogQueuet.add(baseDialog);

        // Replaces any dismiss listener already set on this dialog.
        baseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the head, which is the dismissed dialog only when dialogs are dismissed
                // in queue order.
                orderdialogQueuet.poll();
                BaseDialog floatDialog = (BaseDialog) orderdialogQueuet.peek();
                if (floatDialog != null) {
                    floatDialog.show();
                }
            }
        });

        // Shows the current head, which is the new dialog only when the queue was empty.
        BaseDialog floatDialog = (BaseDialog) orderdialogQueuet.peek();
        if (floatDialog != null) {
            floatDialog.show();
        }
    }
}
